/*
 * Switches between three tab fragments created once in onCreate, hiding the current one and
 * showing or adding the chosen one, so each keeps its state. While the find-car tab is showing,
 * the back key goes to it first.
 */
package com.zenrenix.donkey.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import com.zenrenix.donkey.R;
import com.zenrenix.donkey.ui.buy.BuyPigMainFragment;
import com.zenrenix.donkey.ui.find.FindCarMainFragment;
import com.zenrenix.donkey.ui.sell.SellPigMainFragment;

/**
 * Hosts the three tab screens: buy, sell and find car.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    private Fragment[] tabs;
    private FindCarMainFragment findCarFragment;
    /**
     * -1 means no tab is showing yet, so the first showTab hides nothing.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are built anew below; restoring the old fragments too would stack them up.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        findCarFragment = new FindCarMainFragment();
        tabs = new Fragment[]{new BuyPigMainFragment(), new SellPigMainFragment(), findCarFragment};
        findViewById(R.id.tab_buy).setOnClickListener(this);
        findViewById(R.id.tab_sell).setOnClickListener(this);
        findViewById(R.id.tab_find).setOnClickListener(this);
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_buy) {
            showTab(0);
        } else if (v.getId() == R.id.tab_sell) {
            showTab(1);
        } else if (v.getId() == R.id.tab_find) {
            showTab(2);
        }
    }

    private void showTab(int index) {
        // Tapping the current tab skips a pointless transaction and selection update.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(tabs[current]);
        }
        if (tabs[index].isAdded()) {
            transaction.show(tabs[index]);
        } else {
            transaction.add(R.id.main_tab_content, tabs[index]);
        }
        transaction.commit();
        // Runs the commit at once, so the fragment is attached before the tab states and current
        // change.
        getFragmentManager().executePendingTransactions();
        findViewById(R.id.tab_buy).setSelected(index == 0);
        findViewById(R.id.tab_sell).setSelected(index == 1);
        findViewById(R.id.tab_find).setSelected(index == 2);
        // Updated last, so the next call hides the tab shown now.
        current = index;
    }

    @Override
    public void onBackPressed() {
        // If goBackIfPossible returns true, the key is consumed; otherwise the activity handles it
        // and may close.
        if (current == 2 && findCarFragment.goBackIfPossible()) {
            return;
        }
        super.onBackPressed();
    }
}
