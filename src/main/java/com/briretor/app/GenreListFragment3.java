/*
 * Shows a fixed list of genre names and, when a row is tapped, opens the genreMainSpanyol activity
 * with that genre's name, lowercased, in the "genre" extra. onCreateView builds the adapter
 * straight from the genres array and wires the click handler. The list shows the array in order,
 * so a row's position is its index into the array.
 */
package com.briretor.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

public class GenreListFragment3 extends Fragment {

    private MangaSpanyolDbHelper genreDatabase;
    /**
     * Order here is display order, and onItemClick indexes this array by row position, so
     * inserting or moving an entry changes which name every later row sends. Names keep their
     * accents and capitals for display; only the lowercased form is passed on.
     */
    String genres[] = {
            "Acción",
            "Apocalíptico",
            "Artes Marciales",
            "Aventura",
            "Ciberpunk",
            "Ciencia Ficción",
            "Comedia",
            "Crimen",
            "Demonios",
            "Deporte",
            "Drama",
            "Extranjero",
            "Familia",
            "Fantasia",
            "Fantasía",
            "Género Bender",
            "Girls Love",
            "Gore",
            "Guerra",
            "Harem",
            "Historia",
            "Horror",
            "Magia",
            "Mecha",
            "Militar",
            "Misterio",
            "Musica",
            "Parodia",
            "Policiaco",
            "Psicológico",
            "Realidad",
            "Realidad Virtual",
            "Recuentos de la vida",
            "Reencarnación",
            "Romance",
            "Samurái",
            "Seinen",
            "Shounen",
            "Sobrenatural",
            "Supernatural",
            "Superpoderes",
            "Supervivencia",
            "Suspenso",
            "Thriller",
            "Tragedia",
            "Vampiros",
            "Vida Escolar",
    };

    ListView genreList;


    private void refreshGenres() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.genre_lista, container, false);

        genreDatabase = new MangaSpanyolDbHelper(getActivity());

        GenreAdapter genreAdapter =  new GenreAdapter(getActivity(), genres);
        genreList = (ListView) v.findViewById(R.id.listView);
        genreList.setAdapter(genreAdapter);
        genreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight to the array, e.g. row 5 is "Ciencia Ficción" and sends
                // "ciencia ficción"; toLowerCase() with no argument follows the device's default
                // locale.
                String genreName =  genres[position].toLowerCase();
                Intent intent = new Intent(getActivity(), genreMainSpanyol.class);
                intent.putExtra("genre", genreName);
                startActivity(intent);

            }
        });


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshGenres();
    }





}
