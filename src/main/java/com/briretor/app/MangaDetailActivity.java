/*
 * Subclasses change only subtitle, tabTitles and newTab. onCreate reads both extras before setting
 * the adapter, so the adapter can hand them to every tab as fragment arguments under the same
 * keys. The loading view is hidden at once because nothing is loaded here.
 */
package com.briretor.app;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Detail and chapter tabs for one Indonesian (Mangacan) title, keyed by the "mangaHidden" extra.
 * Its chapter list address is not known, so nothing is fetched: the chapter tab shows what
 * userChapterIndonesia holds.
 */
public class MangaDetailActivity extends AppCompatActivity {
    /**
     * Read from the intent in onCreate; a missing extra leaves null, which is passed on unchanged.
     */
    String mangaHidden, mangaTitle;
    String subtitle = "Mangacan - Indonesia";
    /**
     * Must hold at least two titles, since the adapter always reports two tabs.
     */
    String[] tabTitles = {"Detail", "Chapter"};

    /**
     * Position 0 is the detail tab and any other is the chapter tab; each source overrides this.
     */
    Fragment newTab(int position) {
        return position == 0 ? new MangaDetailFragmentIndonesia() : new ChapterListFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fragment_detail);
        mangaHidden = getIntent().getStringExtra("mangaHidden");
        mangaTitle = getIntent().getStringExtra("mangaJudul");
        getSupportActionBar().setTitle(mangaTitle);
        getSupportActionBar().setSubtitle(subtitle);
        findViewById(R.id.loading).setVisibility(View.GONE);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new DetailPagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    class DetailPagerAdapter extends FragmentPagerAdapter {
        public DetailPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment on each call and gives it the same two arguments, so both tabs
            // work on one title.
            Fragment fragment = newTab(position);
            Bundle bundle = new Bundle();
            bundle.putString("mangaHidden", mangaHidden);
            bundle.putString("mangaJudul", mangaTitle);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
