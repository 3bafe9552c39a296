/*
 * Shows the signed-in user's profile and lets each field be edited. Every onResume calls getData,
 * and its callback passes the JSON reply to setData, which fills the text views and the avatar.
 * Taps open editor activities. The avatar and crop editors return results to onActivityResult,
 * which either uploads a compressed image on a background thread through sendData and uploadSubmit
 * or posts the joined crop names through sendText. Upload results reach the UI thread as message
 * 100 or 50 on handler, and every request takes the user id and api key from MyApplication.
 */
package com.selradex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.selradex.R;
import com.selradex.app.MyApplication;
import com.selradex.bean.Item;
import com.selradex.revise.ReviseCultivatedAreaActivity_;
import com.selradex.revise.ReviseJobActivity_;
import com.selradex.revise.ReviseNicknameActivity_;
import com.selradex.util.FileUtil;
import com.selradex.util.HttpUtil;
import com.selradex.util.PreferenceUtils;
import com.selradex.util.UploadUtil;
import com.selradex.view.CircleImageView;
import com.selradex.view.MultiStateView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.userinfo_view)
public class UserInfoActivity extends BaseActivity{
    /**
     * Request code for the crop picker. onActivityResult switches on resultCode, not requestCode,
     * so the picker branch runs only when the returned result code equals this value.
     */
    private static final int GET_TEXT = 1000;
    @ViewById(R.id.details_top_bar_tv) public TextView title;
    @ViewById(R.id.head) public CircleImageView head;
    @ViewById(R.id.multiStateView) public MultiStateView mMultiStateView;
    @ViewById(R.id.name) public TextView name;//姓名
    @ViewById(R.id.invitation_code) public TextView invitation_code;//邀请码
    @ViewById(R.id.crop) public TextView crop;//种植作物
    @ViewById(R.id.area) public TextView area;//种植面积
    @ViewById(R.id.job) public TextView job;

    /**
     * Created on the main thread, so messages sent by the background upload are handled here on
     * the UI thread: 100 after a successful upload and 50 after a failed one.
     */
    public Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 100:
                    Toast.makeText(UserInfoActivity.this,"上传成功",Toast.LENGTH_LONG).show();
                    // Builds the avatar URL from MyApplication.user_tx. sendData stores the new
                    // server file name there before it sends 100, so the freshly uploaded image is
                    // shown.
                    String imgurl =FileUtil.initUrl("grzx", MyApplication.user_tx);
                    ImageLoader.getInstance().displayImage(imgurl, head);

                    break;
                case 50:
                    Toast.makeText(UserInfoActivity.this,"上传头像失败",Toast.LENGTH_LONG).show();

                    break;
            }
        };
    };
    @AfterViews
    public void initView() {
        title.setText("个人信息");

    }
    /**
     * Fills the views only when code is 1, then switches the state view to CONTENT; any other code
     * leaves the views and the state untouched. A missing key throws JSONException, which is only
     * logged, so every field after the failing key stays unset.
     */
    public  void setData(String data){
        try {
            JSONObject obj=new JSONObject(data);
            if (obj.getInt("code")==1){
                name.setText(obj.getString("xm"));
                invitation_code.setText(obj.getString("icode"));
                crop.setText(obj.getString("zzzw"));
                // Appends the area unit. setArea strips this last character again before passing
                // the value on, so a shown 12亩 is sent as 12.
                area.setText(obj.getString("zzmj")+"亩");
                job.setText(obj.getString("jsylx"));
                name.setText(obj.getString("xm"));
                String url=FileUtil.initUrl("grzx", obj.getString("usertx"));

                ImageLoader.getInstance().displayImage(url, head);
                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the returned result code. 0 is handled as an avatar result carrying image
        // bytes and a path, GET_TEXT as a crop selection, and anything else is ignored.
        switch (resultCode) {
            case 0:
                if (data!=null&&data.getExtras().containsKey("bitmap")) {
                    byte[] buffer = data.getByteArrayExtra("bitmap");
                    String filename = data.getStringExtra("path");

                    // Decodes the returned bytes into a Bitmap, which uploadSubmit re-encodes and
                    // then recycles.
                    Bitmap bt = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                    final String action = "c=user&m=edit_usertx";
                    final String strUrl = "http://www.farm-assist.example/apps_2/index.php?" + action;
                    // sendData dismisses this progress dialog on its success path and on its error
                    // path.
                    showProgressDialog("正在上传");
                    sendData(strUrl, filename, bt);
                }

                break;
            case GET_TEXT:
                if (data!=null&&data.getExtras().containsKey("text")) {
                    // The picker returns the whole selection as a serializable ArrayList of Item
                    // under the same text key that cropkind sends.
                    ArrayList<Item> list=(ArrayList<Item>) data.getExtras().getSerializable("text");
                    int size=list.size();
                    // When the sizes match, the list is sent only if some new element is not
                    // contained in the old one, and contains relies on Item.equals. An identical
                    // selection sends nothing, while a size change always sends.
                    if (size==itemsSelected.size()) {
                        for (int i = 0; i < size; i++) {
                            if (!itemsSelected.contains(list.get(i))) {
                                itemsSelected = list;
                                StringBuffer sB = new StringBuffer();
                                String[] names = new String[size];
                                if (size > 0) {
                                    for (int j = 0; j < size; j++) {
                                        names[j] = list.get(j).getText();
                                        sB.append(list.get(j).getText());
                                        sB.append(",");
                                    }
                                    // Drops the trailing comma, so items Wheat and Corn are sent
                                    // as Wheat,Corn.
                                    sB.deleteCharAt(sB.length() - 1);
                                }
                                sendText(sB.toString());
                                // Leaves the comparison loop so the changed selection is sent only
                                // once.
                                break;
                            }
                        }
                    }else {
                        itemsSelected = list;
                        StringBuffer sB = new StringBuffer();
                        String[] names = new String[size];
                        if (size > 0) {
                            for (int j = 0; j < size; j++) {
                                names[j] = list.get(j).getText();
                                sB.append(list.get(j).getText());
                                sB.append(",");
                            }
                            // An empty selection skips the loop and this trim, so an empty string
                            // is sent.
                            sB.deleteCharAt(sB.length() - 1);
                        }
                        sendText(sB.toString());
                    }
                }
                break;
            default:
                break;
        }
    };
    /**
     * Runs on a background thread through the Background annotation, so any UI feedback goes
     * through handler. A reply with code 1 stores the new name from the fiename key before it
     * signals 100. Any other code, or any exception, signals 50.
     */
    @Background
    public void sendData(String url, String filename, Bitmap bt) {
        try {
            String result = uploadSubmit(url, filename, bt);

            JSONObject json = new JSONObject(result);
            if (json.getInt("code") == 1) {
                MyApplication.user_tx = json.getString("fiename");
                Log.i("jack", MyApplication.user_tx);
                // The name is also stored under usertx in the loginPreference preferences, so it
                // outlives the in-memory field.
                PreferenceUtils.setPrefString(getApplicationContext(), "loginPreference", "usertx", json.getString("fiename"));
                handler.sendEmptyMessage(100);
            }else{

                handler.sendEmptyMessage(50);
            }
            dismissProgressDialog();
        } catch (Exception e) {

            e.printStackTrace();
            handler.sendEmptyMessage(50);
            dismissProgressDialog();
        }
    }


    /**
     * Encodes the bitmap in the format named by the path's suffix, then posts it with the user id
     * and api key through UploadUtil.httpPostOnePic and returns the raw reply. The bitmap is
     * recycled afterwards, so callers must not reuse it. For a suffix other than .jpg or .png
     * nothing is encoded and the body is empty.
     */
    public String uploadSubmit(String url, String pathfilename, Bitmap bt)
            throws Exception {

        String suffix = FileUtil.getImageSuffix(pathfilename);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        if (suffix.equals(".jpg")) {
            bt.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int options = 100;
            // Re-encodes JPEG at quality lowered in steps of 10 while the output is over 40 KB.
            // The check uses whole kilobytes from integer division, so anything up to 41,983 bytes
            // passes. baos is reset before each attempt, so only the latest encoding remains.
            while (((baos.toByteArray().length / 1024) > 40)) {
                baos.reset();// 清空baos
                bt.compress(Bitmap.CompressFormat.JPEG, options, baos);
                options -= 10;
            }
        } else if (suffix.equals(".png")) {
            bt.compress(Bitmap.CompressFormat.PNG, 100, baos);
            int options = 100;
            // The same size loop for PNG, except that it also stops once options reaches 0.
            while (((baos.toByteArray().length / 1024) > 40) && options > 0) {
                baos.reset();// 清空baos
                bt.compress(Bitmap.CompressFormat.PNG, options, baos);
                options -= 10;
            }
        }
        byte[] body = baos.toByteArray();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", MyApplication.user_id);
        params.put("apikey", MyApplication.apikey);
        String result = UploadUtil.httpPostOnePic(body, pathfilename, url,
                params);
        // Frees the bitmap's pixel memory once its bytes have been sent.
        if (!bt.isRecycled()) {
            bt.recycle();
        }
        baos.close();
        return result;
    }


    /**
     * Saves the crop list under fieldname zzzw, the same key setData reads into crop. A code 1
     * reply shows a toast and calls getData to reload the profile. Any other code ends silently,
     * and malformed JSON only logs a stack trace.
     */
    @Background
    public void sendText(String text){
        String url="http://www.farm-assist.example/apps_2/index.php?c=user&m=edit_personal";
        HashMap<String, String> map=new HashMap<String, String>();
        map.put("fieldname", "zzzw");
        map.put("userid", MyApplication.user_id);
        map.put("apikey", MyApplication.apikey);
        map.put("fieldvalue",text);
        httpUtil.getData(url, new HttpUtil.ResultCallBack() {

            @Override
            public void initResult(String data) {
                try {
                    JSONObject json=new JSONObject(data);
                    if (json.getInt("code")==1){
                        showShortToast("提交成功");
                        getData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, null, map);
    }

    /**
     * The current crop selection. cropkind sends it to the picker, and onActivityResult replaces
     * it when a changed list comes back. It starts empty, so the first non-empty result always
     * counts as a change.
     */
    ArrayList<Item> itemsSelected=new ArrayList<Item>();
    @Click(R.id.crop)
    public void cropkind(){
        Intent intent = new Intent(this,CropKindAvtivity_.class);
        Bundle bd=new Bundle();
        bd.putSerializable("text", itemsSelected);
        bd.putString("title", "种植作物");
        intent.putExtras(bd);
        startActivityForResult(intent, GET_TEXT);
    }
    @Click(R.id.name)
    public void set_name(){
        Intent intent = new Intent(this, ReviseNicknameActivity_.class);
        intent.putExtra("nickname", name.getText().toString().trim());
        // Started without a result. The edited nickname appears because onResume reloads the
        // profile when this screen returns to the front.
        startActivity(intent);
    }
    @Click(R.id.head)
    public void setHead(){
        Intent intent = new Intent(this, HeadSculptureActivity_.class);
        // Request code 0. The avatar comes back through the resultCode 0 branch of
        // onActivityResult.
        startActivityForResult(intent, 0);
    }
    @Click(R.id.job)
    public void setJob(){
        Intent intent = new Intent(this, ReviseJobActivity_.class);
        intent.putExtra("job", job.getText().toString().trim());
        startActivity(intent);
    }
    @Click(R.id.area)
    public void setArea(){
        Intent intent = new Intent(this, ReviseCultivatedAreaActivity_.class);
        StringBuffer sb=new StringBuffer(area.getText().toString().trim());
        // Removes the last character, which is the unit setData appended, so the editor gets only
        // the number. The text must be non-empty.
        intent.putExtra("area", sb.deleteCharAt(sb.length()-1).toString());
        startActivity(intent);
    }

    @Click(R.id.details_top_bar_iv_back)
    public void back(){
        finish();
    }

    public void getData(){
        // Passes the api key and user id as query parameters, and the callback hands the raw reply
        // to setData.
        String	url = "http://www.farm-assist.example/apps_2/index.php?c=user&m=personal_data&apikey="+MyApplication.apikey+"&userid=" + MyApplication.user_id;
        httpUtil.getData(url, new HttpUtil.ResultCallBack() {

            @Override
            public void initResult(String data) {
                setData(data);

            }},null);
    }
    @Override
    protected void onResume() {
        // Reloading on every resume picks up fields changed in the editors that set_name, setJob
        // and setArea start, since those editors return no result.
        getData();
        super.onResume();
    }
}
