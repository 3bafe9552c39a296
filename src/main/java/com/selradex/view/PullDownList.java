/*
 * Shows a list of strings in a focusable PopupWindow below an anchor view, and reports a tapped
 * row to a PullDownListDeleteData callback. The constructor stores its arguments and builds the
 * popup at once, so the data list and width must be ready at construction. The adapter holds the
 * same ArrayList as data, so row positions and data indices match. Tapping a row calls selected
 * with the item and its position, then dismisses the popup.
 */
package com.selradex.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selradex.R;

import java.util.ArrayList;

public class PullDownList {


    private PopupWindow selectPopupWindow = null;
    private View view = null;
    private Activity activity = null;
    private ListView listView = null;
    private PullDownListAdapter pullListAdapter = null;
    private PullDownListDeleteData deleteData = null;
    private ArrayList<String> data = null;
    /**
     * mScreenWidth becomes the popup width; mScreenheight is only stored.
     */
    int mScreenWidth, mScreenheight;
    private boolean islong;

    public PullDownList(Activity _activity, View _ShowlocationView, ArrayList<String> _data, int mScreenWidth, int mScreenheight, PullDownListDeleteData deleteData, boolean islong) {
        this.activity = _activity;
        this.data = _data;
        this.islong = islong;
        this.deleteData = deleteData;
        this.view = _ShowlocationView;
        this.mScreenWidth = mScreenWidth;
        this.mScreenheight = mScreenheight;
        // The popup is built here, so a null _data fails when the adapter is queried for its size.
        initPopupWindow();
    }

    private void initPopupWindow() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View popupView = inflater.inflate(R.layout.popuwindow_view, null);
        listView = (ListView) popupView.findViewById(R.id.popupwindow_pulldown_list);
        pullListAdapter = new PullDownListAdapter(activity, data);
        listView.setAdapter(pullListAdapter);
        // Both branches build the same popup, so islong does not change its size.
        if (islong) {
            // The last argument makes the popup focusable, so it takes touches and the back key
            // while shown.
            selectPopupWindow = new PopupWindow(popupView, mScreenWidth, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        } else {
            selectPopupWindow = new PopupWindow(popupView, mScreenWidth, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        }
        selectPopupWindow.setOutsideTouchable(true);
        // Together with outside-touchable, a background drawable lets touches outside the popup
        // dismiss it.
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        listView.getHeight();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 indexes data directly because the adapter shows that same list with no
                // header rows.
                setSelected(data.get(arg2), arg2);
                // The listener runs before the dismiss, while the popup is still showing.
                selectPopupWindow.dismiss();
            }
        });
    }

    public void popupWindowShowing() {
        // The animation is reloaded and played on the list each time the popup is shown.
        listView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.activity_translate_in));
        selectPopupWindow.showAsDropDown(view);
    }

    public void dismiss() {
        selectPopupWindow.dismiss();
    }

    /**
     * Both setters replace the same single listener, which handles both delete and select
     * callbacks.
     */
    public void setOnDeleteData(PullDownListDeleteData _deleteData) {
        this.deleteData = _deleteData;
    }

    public void setOnSelected(PullDownListDeleteData _deleteData) {
        this.deleteData = _deleteData;
    }

    private void setSelected(String selectedItem, int position) {
        // With no listener set, a selection is dropped without error.
        if (deleteData != null) {
            deleteData.selected(selectedItem, position);
        }
    }

    private void setDelete(int position) {
        if (deleteData != null) {
            // Forwards only the position; the list itself is not changed here.
            deleteData.deletePosition(position);
        }
    }

    class PullDownListAdapter extends BaseAdapter {

        /**
         * This empty list is replaced by the constructor argument.
         */
        private ArrayList<String> list = new ArrayList<String>();
        private Activity activity = null;

        public PullDownListAdapter(Activity _activity, ArrayList<String> _list) {
            this.activity = _activity;
            this.list = _list;
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; its ViewHolder is kept in
            // the tag so reused rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.activity).inflate(R.layout.pull_down_list_item, null);
                holder.textView = (TextView) convertView.findViewById(R.id.pull_list_item_text);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(this.list.get(position));

            return convertView;
        }

        private void removeItem(int position) {
            // This list is the same object as PullDownList.data, so removing an entry shifts the
            // positions passed to later selected calls.
            this.list.remove(position);
            notifyDataSetChanged();
        }

        class ViewHolder {
            TextView textView;
        }

    }

    /**
     * Callback for the popup: deletePosition gets a row index, selected gets the tapped text and
     * its index.
     */
    public interface PullDownListDeleteData {
        public void deletePosition(int position);

        public void selected(String selectedItem, int position);
    }
}
