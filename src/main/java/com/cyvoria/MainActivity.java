package com.cyvoria;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The main screen: the container ll_frameLayout above a bottom bar of four tabs. A tab hides
 * every page in the container and shows its own.
 */
public class MainActivity extends AppCompatActivity {
    private final Fragment[] pages = {
            guidepageFragment.newInstance("cyvoria", "首页"),
            new goubaoFragment(),
            new dengbaoFragment(),
            new dbtoolFragment()
    };
    private final int[] tabs = {R.id.tab_guidepage, R.id.tab_goubao, R.id.tab_dengbao, R.id.tab_dbtool};

    public static void startAction(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPage(page);
                }
            });
        }
        // 首页 goes in hidden and is then shown: its onHiddenChanged(false) records its height,
        // which 购报 and 登报工具 read when their views are made.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.ll_frameLayout, pages[0])
                .hide(pages[0])
                .commitNow();
        showPage(0);
    }

    /**
     * Adds the page when it is not in the container (the first time, or after a replace() on
     * ll_frameLayout removed it), hides all the others and shows it.
     */
    private void showPage(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != pages[index]) {
                transaction.hide(fragment);
            }
        }
        if (!pages[index].isAdded()) {
            transaction.add(R.id.ll_frameLayout, pages[index]);
        }
        transaction.show(pages[index]).commit();
    }
}
