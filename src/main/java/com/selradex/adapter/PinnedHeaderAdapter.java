/*
 * Backs a crop-picking list that mixes section title rows with checkbox rows for a pinned-section
 * list view. Each Item's type picks both the layout and the view type; section rows are disabled
 * and marked pinnable, and each gets a background colour cycled from CropKindAvtivity.COLORS by
 * its index in sectionItems. Checkbox rows are rebound to their Item and the shared listener on
 * every bind, and filtering is handed to the hosting activity.
 */
package com.selradex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.activity.CropKindAvtivity;
import com.selradex.bean.Item;
import com.selradex.view.CheckBoxItem;

import java.util.ArrayList;

/**
 * 作物选择列表：分类标题行(type 1)和可勾选的作物行(type 0)
 */
public class PinnedHeaderAdapter extends BaseAdapter implements CropKindAvtivity.PinnedSectionListAdapter, Filterable {
    private Context context;
    private ArrayList<Item> items;
    private ArrayList<Item> sectionItems;
    private CheckBoxItem.onCheckBoxItemCheckedListener listener;

    public PinnedHeaderAdapter(Context context, ArrayList<Item> items, ArrayList<Item> sectionItems,
                               CheckBoxItem.onCheckBoxItemCheckedListener listener) {
        this.context = context;
        this.items = items;
        this.sectionItems = sectionItems;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the list recycle section rows and crop rows separately, so any
        // convertView passed to getView already has the layout for that item's type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Item types must stay within 0..1 to match getViewTypeCount.
        return items.get(position).type;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == Item.SECTION;
    }

    @Override
    public boolean isEnabled(int position) {
        // Section rows are disabled, so the list ignores taps on them.
        return items.get(position).type != Item.SECTION;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Item item = items.get(position);
        if (item.type == Item.SECTION) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.section_row_view, parent, false);
            }
            TextView section = (TextView) convertView.findViewById(R.id.section);
            section.setText(item.getText());
            // For example, with four colours the section at index 5 in sectionItems uses
            // COLORS[1].
            int color = CropKindAvtivity.COLORS[sectionItems.indexOf(item) % CropKindAvtivity.COLORS.length];
            convertView.setBackgroundColor(context.getResources().getColor(color));
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_view, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.row_title);
        final CheckBoxItem cb = (CheckBoxItem) convertView.findViewById(R.id.cropkind_cb);
        title.setText(item.getText());
        cb.setItem(item);
        cb.setOnCheckBoxItemCheckedListener(listener);
        // A tap anywhere on the row clicks the checkbox, so the row and the box toggle alike; the
        // item and listener are set again on each bind so a recycled row acts for its new item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb.performClick();
            }
        });
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Assumes the context is a CropKindAvtivity, whose inner ListFilter is created anew on
        // each call.
        return ((CropKindAvtivity) context).new ListFilter();
    }
}
