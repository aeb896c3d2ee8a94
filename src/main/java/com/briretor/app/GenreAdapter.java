/*
 * Shows an array of genre names as a list, one genre_item row per name, with names[position]
 * written into the row's genre TextView.
 */
package com.briretor.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class GenreAdapter extends ArrayAdapter<String>
{
	private final Activity activity;
	private final String[] names;
	
    public GenreAdapter(Activity activity, String[] names)
    {
            // The superclass takes the same array, so its length sets how many rows exist and each
            // position has a name.
            super(activity, R.layout.genre_item, names);
            this.activity = activity;
            this.names = names;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
            LayoutInflater inflater = activity.getLayoutInflater();
            // A new row is inflated on every call and the view offered for reuse is replaced, so
            // nothing from an earlier row carries over.
            view = inflater.inflate(R.layout.genre_item, null, false);

            TextView txtTitle = (TextView) view.findViewById(R.id.genre);
            ImageView imageView = (ImageView) view.findViewById(R.id.tag);

            int parity = position % 2;
            txtTitle.setText(names[position]);
            
            return view;
    }
}
