/*
 * Shows the logged-in expert's own profile fields and opens an editor screen for each one. The
 * profile is fetched with MyApplication.zjid in initView and again on every onResume, so changes
 * made in the separate edit screens show on return. The parsed ExpertBeen is kept in bean for the
 * avatar editor. Expert type and crop choices come back through onActivityResult and are saved
 * with revise, and a successful save fetches the profile again.
 */
package com.selradex.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selradex.R;
import com.selradex.app.MyApplication;
import com.selradex.bean.ExpertBeen;
import com.selradex.bean.ExpertTypeBeen;
import com.selradex.bean.Item;
import com.selradex.revise.ExpertTypeActivity_;
import com.selradex.revise.ReviseExpertAddressActivity_;
import com.selradex.revise.ReviseExpertAgeActivity_;
import com.selradex.revise.ReviseExpertGzdwActivity_;
import com.selradex.revise.ReviseExpertHeadActivity_;
import com.selradex.revise.ReviseExpertPhoneActivity_;
import com.selradex.revise.ReviseExpertSynopsisActivity_;
import com.selradex.util.FileUtil;
import com.selradex.util.HttpUtil;
import com.selradex.view.MultiStateView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.expert_info_view)
public class ExpertInfoActivity extends BaseActivity {
    @ViewById(R.id.details_top_bar_tv)
    public TextView title;

    @ViewById(R.id.multiStateView)
    public MultiStateView mMultiStateView;

    @ViewById(R.id.head)
    public ImageView head;

    @ViewById(R.id.name)
    public TextView name;

    @ViewById(R.id.address)
    public TextView address;

    @ViewById(R.id.age)
    public TextView age;

    @ViewById(R.id.sczw)
    public TextView sczw;

    @ViewById(R.id.zjlx)
    public TextView zjlx;

    @ViewById(R.id.gzdw)
    public TextView gzdw;

    @ViewById(R.id.phone)
    public TextView phone;

    @ViewById(R.id.grjj)
    public TextView grjj;

    /**
     * Set by getResult from the zj object; rl_head reads it for the current avatar file name.
     */
    private ExpertBeen bean;


    @AfterViews
    public void initView(){
        title.setText("专家信息");
        // onResume also runs on first start, so the profile is requested twice at launch.
        String url = "http://www.farm-service.example/apps_2/index.php?c=user&m=get_zjinf&apikey="+ MyApplication.apikey+"&id="+MyApplication.zjid;
        getData(url);
    }


    private void getData(String url){
        httpUtil.getData(url, new HttpUtil.ResultCallBack() {
            @Override
            public void initResult(String result) {
                getResult(result);
            }
        },null);
    }

    private void getResult(String result){
        try {
            JSONObject jObject = new JSONObject(result);
            int code = jObject.getInt("code");
            if(code == 1){
                // Here the profile fields are nested under zj; a code other than 1 leaves the
                // state view unchanged.
                JSONObject zjbean = jObject.getJSONObject("zj");
                bean = JSON.parseObject(zjbean.toString(),ExpertBeen.class);

                name.setText(bean.getXm());
                address.setText(bean.getDz());
                zjlx.setText(bean.getZjlxms());
                sczw.setText(bean.getSczwms());
                age.setText(bean.getZjnl());
                gzdw.setText(bean.getGzdw());
                phone.setText(bean.getLxdh());
                grjj.setText(bean.getZjjs());

                // The avatar URL is built the same way as in the expert details header, from the
                // "grzx" category and the file name.
                String url = FileUtil.initUrl("grzx",bean.getUsertx());
                ImageLoader.getInstance().displayImage(url, head);

                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Click(R.id.rl_head)
    public void rl_head(){
        Intent intent = new Intent(this, ReviseExpertHeadActivity_.class);
        intent.putExtra("head",bean.getUsertx());
        startActivity(intent);
    }

    @Click(R.id.rl_age)
    public void  rl_age(){
        Intent intent = new Intent(this,ReviseExpertAgeActivity_.class);
        // Each text editor receives the current trimmed text under the key nickname.
        intent.putExtra("nickname",age.getText().toString().trim());
        startActivity(intent);
    }

    @Click(R.id.rl_address)
    public void  rl_address(){
        Intent intent = new Intent(this, ReviseExpertAddressActivity_.class);
        intent.putExtra("nickname",address.getText().toString().trim());
        startActivity(intent);
    }

    @Click(R.id.rl_zjlx)
    public void rl_zjlx(){
         // onActivityResult matches request code 100 to save the chosen expert type.
         Intent intent = new Intent(this, ExpertTypeActivity_.class);
         startActivityForResult(intent,100);
    }

    @Click(R.id.rl_sczw)
    public void rl_sczw(){
        // With one_choose set to false, several crops can be picked; the current selection goes in
        // as text, and request code 10 returns the new list.
        Intent intent = new Intent(this, CropKindAvtivity_.class);
        intent.putExtra("one_choose",false);
        intent.putExtra("text",itemSelected);
        intent.putExtra("title","擅长作物");
        startActivityForResult(intent,10);
    }

    @Click(R.id.rl_gzdw)
    public void rl_gzdw(){
        Intent intent = new Intent(this, ReviseExpertGzdwActivity_.class);
        intent.putExtra("nickname",gzdw.getText().toString().trim());
        startActivity(intent);
    }

    @Click(R.id.rl_phone)
    public void rl_phone(){
        Intent intent = new Intent(this, ReviseExpertPhoneActivity_.class);
        intent.putExtra("nickname",phone.getText().toString().trim());
        startActivity(intent);
    }

    @Click(R.id.grjj)
    public void grjj(){
        Intent intent = new Intent(this, ReviseExpertSynopsisActivity_.class);
        intent.putExtra("nickname",grjj.getText().toString().trim());
        startActivity(intent);
    }

    /**
     * Current crop selection; it starts empty and is replaced by each result from the crop picker.
     */
    private ArrayList<Item> itemSelected = new ArrayList<Item>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 100:
                // Saves the chosen type's getLxnc() text as the zjlxms field.
                if (data != null && data.getExtras().containsKey("type")) {
                    revise("zjlxms", ((ExpertTypeBeen) data.getExtras().getSerializable("type")).getLxnc());
                }
                break;
            case 10:
                if (data != null && data.getExtras().containsKey("text")) {
                    // Items A and B build "A,B," and the trailing comma is removed to give "A,B";
                    // an empty selection shows a toast and nothing is saved.
                    itemSelected = (ArrayList<Item>) data.getExtras().getSerializable("text");
                    if (itemSelected.size() > 0) {
                        StringBuffer sf = new StringBuffer();
                        for (int i = 0; i < itemSelected.size(); i++) {
                            sf.append(itemSelected.get(i).getText() + ",");
                        }
                        sf.deleteCharAt(sf.length() - 1);
                        revise("sczwms", sf.toString());
                    } else {
                        showShortToast("擅长作物不能为空");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Posts one field name and value for expert zjid to a different host than the profile reads;
     * on code 1 it fetches the profile again, and any other code or unparsable reply shows the
     * failure toast.
     */
    private void revise(String fieldname, String fieldvalue) {
        String url = "http://www.agri-host.example/apps_2/index.php?c=wwzj&m=edit_zjinfo";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("fieldname", fieldname);
        map.put("id", MyApplication.zjid);
        map.put("apikey", MyApplication.apikey);
        map.put("fieldvalue", fieldvalue);
        httpUtil.getData(url, new HttpUtil.ResultCallBack() {
            @Override
            public void initResult(String result) {
                try {
                    if (new JSONObject(result).getInt("code") == 1) {
                        showShortToast("修改成功");
                        getData("http://www.farm-service.example/apps_2/index.php?c=user&m=get_zjinf&apikey="+ MyApplication.apikey+"&id="+MyApplication.zjid);
                    } else {
                        showShortToast("修改失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showShortToast("修改失败");
                }
            }
        }, null, map);
    }

    /**
     * Fetches the profile again so values changed in the edit screens show on return.
     */
    @Override
    protected void onResume() {
        String url = "http://www.farm-service.example/apps_2/index.php?c=user&m=get_zjinf&apikey="+ MyApplication.apikey+"&id="+MyApplication.zjid;
        getData(url);
        super.onResume();
    }

    @Click(R.id.details_top_bar_back)
    public void back(){
        finish();
    }
}
