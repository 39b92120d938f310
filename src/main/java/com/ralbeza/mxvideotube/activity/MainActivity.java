package com.ralbeza.mxvideotube.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.ralbeza.mxvideotube.R;
import com.ralbeza.mxvideotube.fragment.MoreFragment;
import com.ralbeza.mxvideotube.fragment.SearchFragment;

/**
 * The launcher: the toolbar (title, search and close areas), the fragment container, the ad bar
 * and the bottom bar, whose buttons switch the container between the search and "More" screens.
 */
public class MainActivity extends AppCompatActivity {
    private View text_layout, search_layout, close_layout;
    private TextView txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        text_layout = findViewById(R.id.text_layout);
        search_layout = findViewById(R.id.search_layout);
        close_layout = findViewById(R.id.close_layout);
        txt_title = findViewById(R.id.title);
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new SearchFragment(), null);
            }
        });
        findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(new MoreFragment(), getString(R.string.more));
            }
        });
        if (savedInstanceState == null) {
            show(new SearchFragment(), null);
        }
    }

    /** Shows a bottom bar screen: the search screen (no title) under the search area, any other under its title. */
    private void show(Fragment fragment, String title) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        search_layout.setVisibility(title == null ? View.VISIBLE : View.INVISIBLE);
        text_layout.setVisibility(title == null ? View.INVISIBLE : View.VISIBLE);
        close_layout.setVisibility(View.INVISIBLE);
        txt_title.setText(title);
    }
}
