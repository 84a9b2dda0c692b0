/*
 * Builds the account-binding list for the user manager. onViewCreated wires a RecyclerView to a
 * UserBindAdapter, and loadBindItems then fills it with one row for each login channel not listed
 * in ApiUrls.getClosedLoginChannels, plus a bind-code row that is always present. Each row records
 * whether the current SdkManager login result already carries an identifier for that channel.
 * Tapping a row forwards only the row's integer type to the ActionListener given through
 * setListener, so the listener decides which binding flow to start.
 */
package com.sylavik.games.sdk.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylavik.games.sdk.R;
import com.sylavik.games.sdk.adapter.BaseAdapter;
import com.sylavik.games.sdk.adapter.UserBindAdapter;
import com.sylavik.games.sdk.api.ApiUrls;
import com.sylavik.games.sdk.bean.BindItem;
import com.sylavik.games.sdk.bean.LoginResult;
import com.sylavik.games.sdk.callback.ActionListener;
import com.sylavik.games.sdk.launch.SdkManager;
import com.sylavik.games.sdk.util.SdkUtils;

import java.util.ArrayList;
import java.util.List;

public class BindOtherFragment extends Fragment {

    /**
     * Receives the channel type of a tapped row; while it is null, taps are ignored.
     */
    private ActionListener listener;

    private UserBindAdapter bindAdapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ujoy_fragment_user_manager_bindother, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView textView = (TextView) view.findViewById(R.id.ujoy_small_title);
        textView.setText(R.string.ujoy_string_usermanger_bind);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.ujoy_manager_bind_list);
        bindAdapter = new UserBindAdapter();
        bindAdapter.setClickListener(new BaseAdapter.ItemClickListener() {
            @Override
            public void onItemClick(Object item) {
                // The adapter hands back a plain Object, so any item that is not a BindItem is
                // ignored.
                if (item instanceof BindItem) {
                    int type = ((BindItem) item).type;
                    if (listener != null) {
                        listener.onAction(type);
                    }
                }
            }
        });
        // The layout manager and adapter are attached only while the fragment has an activity, but
        // the adapter is still created and filled either way.
        if (getActivity() != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(bindAdapter);
        }
        loadBindItems();
    }

    /**
     * Must run after onViewCreated because bindAdapter is created there; calling it again rebuilds
     * the rows from the latest login result and closed-channel list. Rows keep the fixed order
     * Twitter (type 3), Google (2), ujoy (7), bind code (5). For example, with "google" closed and
     * only a Twitter id on the login result, the list is Twitter marked bound, then ujoy unbound,
     * then bind code unbound.
     */
    public void loadBindItems() {
        List<BindItem> itemList = new ArrayList<>(3);
        boolean googleClosed = SdkUtils.containsItem(ApiUrls.getClosedLoginChannels(),"google");
        boolean twitterClosed = SdkUtils.containsItem(ApiUrls.getClosedLoginChannels(),"twitter");
        boolean ujoyClosed = SdkUtils.containsItem(ApiUrls.getClosedLoginChannels(),"ujoy");

        // A null login result marks every row unbound instead of failing.
        LoginResult loginResult = SdkManager.getInstance().getLoginResult();



        boolean twitterBinded = loginResult != null && !TextUtils.isEmpty(loginResult.getTwitterId());
        if(!twitterClosed){
            itemList.add(createBindItem(R.string.ujoy_string_bind_twitter, R.drawable.ujoy_small_logo_twitter, 3, twitterBinded));
        }

        boolean googleBinded = loginResult != null && !TextUtils.isEmpty(loginResult.getGoogleId());

        if(!googleClosed){
            itemList.add(createBindItem(R.string.ujoy_string_bind_google, R.drawable.ujoy_small_logo_google, 2, googleBinded));
        }

        // The ujoy row counts as bound when the login result has a non-empty email.
        boolean ujoyBinded = loginResult != null && !TextUtils.isEmpty(loginResult.getEmail());

        if(!ujoyClosed){
            itemList.add(createBindItem(R.string.ujoy_string_bind_ujoy, R.drawable.ujoy_small_logo_ujoy, 7, ujoyBinded));
        }

        boolean codeBinded = loginResult != null && !TextUtils.isEmpty(loginResult.getBindCode());
        itemList.add(createBindItem(R.string.ujoy_string_bind_bindcode, R.drawable.ujoy_small_logo_bindcode, 5, codeBinded));
        bindAdapter.setItems(itemList);

    }

    private BindItem createBindItem(final int textId, final int iconId, int type, boolean isBinded) {
        BindItem item = new BindItem();
        item.textResId = textId;
        item.bound = isBinded;
        item.type = type;
        item.iconResId = iconId;
        return item;
    }

    public void setListener(final ActionListener listener) {
        this.listener = listener;
    }
}
