/*
 * Shows a search screen with a saved keyword history and a choice of what kind of search to run.
 * History is one comma-joined string under "searchdata" in the "searchinfo" preferences, shown
 * newest first, with a footer button that clears it. The radio group sets the intent field to the
 * target search activity, and the "id" extra chooses the first selection. Pressing search or
 * tapping a history entry puts "keyword" into that intent, starts the target and finishes this
 * screen.
 */
package com.selradex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selradex.R;
import com.selradex.util.PreferenceUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.search_view)
public class SearchActivity extends BaseActivity {

    /**
     * Filled from preferences by getData and replaced by an empty array when the history is
     * cleared.
     */
    private String[] data = new String[] {};
    public MyAdapter adapter;
    private Button delete;
    /**
     * Shared by search() and the history click listener; it is set from the "id" extra and
     * replaced whenever the radio selection changes.
     */
    private Intent intent;

    @ViewById(R.id.search_lv)
    public ListView listView;
    @ViewById(R.id.top_bar_title)
    public EditText search_text;

    @ViewById(R.id.radioGroup)
    public RadioGroup radioGroup;

    @ViewById(R.id.wenti)
    public RadioButton wenti;
    @ViewById(R.id.yaopin)
    public RadioButton yaopin;
    @ViewById(R.id.jishu)
    public RadioButton jishu;
    @ViewById(R.id.zhuanjia)
    public RadioButton zhuanjia;
    @ViewById(R.id.peifang)
    public RadioButton peifang;

    private InputMethodManager iManager;

    /**
     * Defaults to 1, the question search, when no "id" extra is given.
     */
    private int id = 1;

    @AfterViews
    public void initView() {
        //获取传过来的搜索词
        Bundle extra = getIntent().getExtras();
        if(extra != null && extra.containsKey("keyword")) {
            String keyword = extra.getString("keyword");
            search_text.setText(keyword);
        }

        //activity跳转自动弹出键盘
        search_text.requestFocus();
        search_text.setFocusable(true);
        iManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SOFT_INPUT_STATE_VISIBLE opens the keyboard as soon as the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        adapter = new MyAdapter();
        // getData must run before setData; setData reverses this same array in place, so data is
        // newest-first afterwards too.
        getData();
        adapter.setData(data);
        listView.setAdapter(adapter);

        // 初始化底部删除button
        final View footView = LayoutInflater.from(this).inflate(R.layout.search_delete_view, null);
        delete = (Button) footView.findViewById(R.id.delete);
        delete.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the whole "searchinfo" preference file, not only the "searchdata" key.
                PreferenceUtils.clearPreference(getApplicationContext(),
                        PreferenceUtils.getPreference(getApplicationContext(),"searchinfo"));

                data = new String[] {};
                adapter.setData(data);
                adapter.notifyDataSetChanged();
                listView.removeFooterView(footView);
            }
        });
        // The footer is added only when history exists, so an empty history shows no clear button.
        if (data.length > 0) {
            listView.addFooterView(footView);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 当前选中值
                String content = (String) parent.getItemAtPosition(position);

                //  搜索
                intent.putExtra("keyword", content);
                // Uses whichever target the radio group last selected.
                startActivity(intent);
                finish();

            }
        });

        //滑动时候键盘隐藏
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the keyboard on any scroll-state change, including the start of a drag.
                iManager.hideSoftInputFromWindow(search_text.getWindowToken(), 0);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        //切换搜索类型
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checkedId not listed leaves the current intent unchanged.
                switch (checkedId) {
                    case R.id.wenti:
                        intent = new Intent(SearchActivity.this, SearchQuestionActivity_.class);
                        break;
                    case R.id.yaopin:
                        intent = new Intent(SearchActivity.this, SearchMedicActivity_.class);
                        break;
                    case R.id.jishu:
                        intent = new Intent(SearchActivity.this, SearchTechActivity_.class);
                        break;
                    case R.id.zhuanjia:
                        intent = new Intent(SearchActivity.this, SearchExpertActivity_.class);
                        break;
                    case R.id.peifang:
                        intent = new Intent(SearchActivity.this, SearchRecipeActivity_.class);
                        break;
                }

            }
        });

        // Read after the radio listener is set, so setChecked below also calls the listener, which
        // picks the same target.
        Bundle extras = getIntent().getExtras();
        if(extras != null && extras.containsKey("id") ){
               id = extras.getInt("id");
        }

        // The numbers do not follow radio order: 3 selects the expert search and 4 the technique
        // search. An id outside 1–5 leaves intent unset.
        switch (id) {
            case 1:
                intent = new Intent(this, SearchQuestionActivity_.class);
                wenti.setChecked(true);
                break;
            case 2:
                intent = new Intent(this, SearchMedicActivity_.class);
                yaopin.setChecked(true);
                break;
            case 3:
                intent = new Intent(this, SearchExpertActivity_.class);
                zhuanjia.setChecked(true);
                break;
            case 4:
                intent = new Intent(this, SearchTechActivity_.class);
                jishu.setChecked(true);
                break;
            case 5:
                intent = new Intent(this, SearchRecipeActivity_.class);
                peifang.setChecked(true);
                break;
        }
    }

    /**
     * 搜索记录列表适配器
     *
     */
    public class MyAdapter extends BaseAdapter {
        private String[] data = new String[] {};

        /**
         * Arrays.asList wraps the given array, so Collections.reverse reverses the caller's array
         * itself, and toArray copies the same order back into it. For example,
         * ["rice","corn","wheat"] becomes ["wheat","corn","rice"].
         */
        public void setData(String[] data) {
            List<String> list = Arrays.asList(data);
            Collections.reverse(list);
            list.toArray(data);
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holder;
            // Inflates and creates a holder only for new rows; recycled rows reuse the TextView
            // stored in their tag.
            if (convertView == null) {
                holder = new HolderView();
                convertView = LayoutInflater.from(SearchActivity.this).inflate(
                        R.layout.seach_list_item, null);
                holder.tv = (TextView) convertView
                        .findViewById(R.id.seach_item_tv);
                convertView.setTag(holder);
            } else {
                holder = (HolderView) convertView.getTag();
            }

            holder.tv.setText(data[position]);
            return convertView;
        }

        class HolderView {
            private TextView tv;
        }

    }

    /**
     * An empty or missing history leaves data unchanged; split on "," drops trailing empty
     * strings.
     */
    public void getData() {

        String info = PreferenceUtils.getPrefString(getApplicationContext(),"searchinfo","searchdata","");

        if(!TextUtils.isEmpty(info)){

            data = info.split(",");
        }
    }

    @Click(R.id.back)
    public void back(){
        finish();
    }

    @Click(R.id.search_btn)
    public void search(){

        // Trimmed text is both checked and sent, so input that is only spaces does nothing.
        String value = search_text.getText().toString().trim();
        if(!TextUtils.isEmpty(value)) {

            // Saved before navigating so the keyword appears in the history next time.
            saveKeyword(value);
            intent.putExtra("keyword", value);
            startActivity(intent);
            finish();
        }
    }

    // 保存搜索记录到本地
    private void saveKeyword(String currentkey) {

        String info = PreferenceUtils.getPrefString(getApplicationContext(),"searchinfo","searchdata","");
        if(!TextUtils.isEmpty(info)) {
                String[] split = info.split(",");
                int len = split.length;

                for(int i=0; i<len; i++) {
                    if(currentkey.equals(split[i])){
                        return;
                    }
                }

                PreferenceUtils.setPrefString(getApplicationContext(),"searchinfo","searchdata",info + "," + currentkey);

        }else{
            PreferenceUtils.setPrefString(getApplicationContext(), "searchinfo", "searchdata", currentkey);
        }

    }
}
