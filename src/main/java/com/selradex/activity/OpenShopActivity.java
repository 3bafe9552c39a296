/*
 * Lets a user register a shop, or view and edit an existing one. When MyApplication.nzdid holds a
 * shop id, the screen opens read-only and loads that record from the server. Otherwise it opens
 * for editing and restores any draft cached under the "OpenShopActivity" key. Text fields, a
 * location read from MyApplication and two picked photos are gathered into the shared
 * SaveOpenShopBeen bean. Submitting validates the form, serializes the bean with fastjson and runs
 * MyTask, which posts the form, stores the returned shop id and then uploads both photos; leaving
 * with input left in the form caches the bean as a JSON draft.
 */
package com.selradex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.selradex.R;
import com.selradex.app.MyApplication;
import com.selradex.bean.SaveOpenShopBeen;
import com.selradex.util.BitmapCache;
import com.selradex.util.FileUtil;
import com.selradex.util.HttpHelper;
import com.selradex.util.PreferenceUtils;
import com.selradex.view.CustomDialog;
import com.selradex.view.MyProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.ui.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.open_medic)
public class OpenShopActivity extends BaseActivity {
    /**
     * Request code for the camera capture started by photo().
     */
    private static final int TAKE_PICTURE = 1;
    /**
     * Request code for PhotoSelectorActivity; onActivityResult compares the returned code with
     * this value.
     */
    private static final int GET_PICTURE = 100;
    private static final int GET_LOCATION = 200;
    /**
     * Set in initView and used for the handler's toasts and for the progress dialog.
     */
    private Context context;
    BitmapCache cache;
    /**
     * Last JSON serialization of bean; written on submit and in save, and cached by the confirm
     * button of showDialog.
     */
    String json;
    /**
     * Error text set on the MyTask background thread and shown by the handler on message 50; it is
     * assigned before the message is sent, so the handler sees the new value.
     */
    String msgString;
    @ViewById(R.id.shop_open_et_latlng)
    public EditText et_latlng;
    @ViewById(R.id.shop_open_et_tel)
    public EditText et_tel;
    @ViewById(R.id.shop_open_et_dpdz)
    public EditText et_dpdz;
    @ViewById(R.id.shop_open_et_dpmc)
    public EditText et_dpmc;
    @ViewById(R.id.shop_open_iv_one)
    public ImageView iv_one;
    @ViewById(R.id.shop_open_iv_two)
    public ImageView iv_two;
    @ViewById(R.id.map_button)
    public Button mapbutton;
    @ViewById(R.id.details_top_bar_tv)
    public TextView textview;
    @ViewById(R.id.send_btn)
    public TextView sendbutt;
    MyProgressDialog pDialog;
    /**
     * Picks which image slot the picker result fills: true for iv_one and the dpzp path, false for
     * iv_two and the yyzz path.
     */
    private boolean isDpzp = true;
    /**
     * False while an existing shop is shown read-only; the send button's first press sets it to
     * true, and each image click and submit checks it.
     */
    private boolean isedit = false;
    /**
     * Shop id returned by the server on a successful submit; it is passed with each image upload.
     */
    private String ydid = "0";
    ArrayList<PhotoModel> selected = new ArrayList<>();
    /**
     * model_one and model_two hold the local paths that MyTask uploads; onActivityResult and both
     * loaders keep them in step with bean.
     */
    PhotoModel model_one = new PhotoModel();
    PhotoModel model_two = new PhotoModel();
    /**
     * "lat,lng" pair sent to the server; it stays empty until a location is read from
     * MyApplication, and submit is refused while it is empty.
     */
    String str_latlng = "";
    /**
     * Shared form state: filled from the server or the draft, updated by the picker and by submit
     * and save, then serialized to JSON.
     */
    private SaveOpenShopBeen bean = new SaveOpenShopBeen();

    /**
     * Runs on the main thread so MyTask's background code can show toasts. Message 100 reports
     * success, sets RESULT_CANCELED and closes the screen; message 50 shows msgString.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 100:
                    Toast.makeText(context, "提交成功", Toast.LENGTH_LONG).show();
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                case 50:
                    Toast.makeText(context, msgString, Toast.LENGTH_LONG).show();
                    break;

            }
        }
    };

    /**
     * A non-empty shop id other than "0" means a shop exists, so its data is fetched and every
     * input is locked. Otherwise the form is editable and a cached draft, if there is one, refills
     * it.
     */
    @AfterViews
    public void initView() {
        context = this;
        cache = new BitmapCache();

        if (!TextUtils.isEmpty(MyApplication.nzdid) && !MyApplication.nzdid.equals("0")) {
            textview.setText("我的店铺");
            sendbutt.setText("修改");
            getNzdInfo();
            et_dpmc.setFocusable(false);
            et_dpdz.setFocusable(false);
            et_tel.setFocusable(false);
            et_latlng.setFocusable(false);
            mapbutton.setEnabled(false);
            iv_one.setFocusable(false);
            iv_two.setFocusable(false);
        } else {
            textview.setText("药柜开通");
            isedit = true;
            // A null result means no draft was cached, so the form stays empty.
            String result = getCacheStr("OpenShopActivity");
            if (result != null) {
                setNzdInfo4String(result);
            }
        }

    }

    /**
     * In edit mode, opens the picker in single-select mode for the first image and preselects the
     * stored dpzp path if the bean has one; the result comes back through onActivityResult.
     */
    @Click(R.id.shop_open_iv_one)
    public void imageClickOne() {
        if (!isedit) {
            Toast.makeText(context, "请点击修改，编辑信息", Toast.LENGTH_LONG).show();
        } else {
            // Set before the launch because onActivityResult reads it to decide which slot gets
            // the chosen photo.
            isDpzp = true;
            // Both image clicks reuse selected, so it is cleared to hold at most the current
            // slot's photo.
            selected.clear();
            if (isDpzp) {
                if (!TextUtils.isEmpty(bean.getDpzp())) {
                    PhotoModel model_one = new PhotoModel();
                    model_one.setOriginalPath(bean.getDpzp());
                    selected.add(model_one);
                }
            } else {
                if (!TextUtils.isEmpty(bean.getYyzz())) {
                    PhotoModel model_two = new PhotoModel();
                    model_two.setOriginalPath(bean.getYyzz());
                    selected.add(model_two);
                }
            }

            Intent intent = new Intent(this, PhotoSelectorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("photos", selected);
            bundle.putBoolean("oneselect", true);
            intent.putExtras(bundle);
            startActivityForResult(intent, GET_PICTURE);
        }
    }

    /**
     * Same flow as imageClickOne, but isDpzp is false, so the yyzz path is preselected and the
     * result fills iv_two.
     */
    @Click(R.id.shop_open_iv_two)
    public void imageClickTwo() {
        if (!isedit) {
            Toast.makeText(context, "请点击修改，编辑信息", Toast.LENGTH_LONG).show();
        } else {
            isDpzp = false;
            selected.clear();
            if (isDpzp) {
                if (!TextUtils.isEmpty(bean.getDpzp())) {
                    PhotoModel model_one = new PhotoModel();
                    model_one.setOriginalPath(bean.getDpzp());
                    selected.add(model_one);
                }
            } else {
                if (!TextUtils.isEmpty(bean.getYyzz())) {
                    PhotoModel model_two = new PhotoModel();
                    model_two.setOriginalPath(bean.getYyzz());
                    selected.add(model_two);
                }
            }
            Intent intent = new Intent(this, PhotoSelectorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("photos", selected);
            bundle.putBoolean("oneselect", true);
            intent.putExtras(bundle);
            startActivityForResult(intent, GET_PICTURE);
        }
    }

    /**
     * MyApplication.lat equal to Double.MIN_VALUE means no fix is available. Otherwise the pair is
     * stored as "lat,lng" and shown truncated: a lng of 116.397128 displays as "116.39" (6 chars)
     * and a lat of 39.916527 as "39.91" (5 chars).
     */
    @Click(R.id.map_button)
    public void getDpLocation() {
        if (MyApplication.lat != Double.MIN_VALUE) {
            str_latlng = MyApplication.lat + "," + MyApplication.lng;
            et_latlng.setText("经度：" + String.valueOf(MyApplication.lng).substring(0, 6) + " 纬度：" + String.valueOf(MyApplication.lat).substring(0, 5));

            // The current address is only a default; text the user already typed is kept.
            if (et_dpdz.getText() == null || et_dpdz.getText().toString().trim().equals("")) {
                et_dpdz.setText(MyApplication.caddress);
            }
            mapbutton.setText("获取成功");
        } else {
            showShortToast("获取位置失败");
        }
    }

    /**
     * Acts as a two-step button. In read-only mode it unlocks every input, changes its label and
     * sets isedit; in edit mode it validates the form and submits it.
     */
    @Click(R.id.send_btn)
    public void save_btn_Savedpxx() {

        if (!isedit) {
            sendbutt.setText("保存");
            et_latlng.setFocusable(false);
            // setFocusableInTouchMode(true) also makes the view focusable, so et_latlng becomes
            // focusable even after setFocusable(false).
            et_latlng.setFocusableInTouchMode(true);
            et_latlng.requestFocus();
            et_latlng.requestFocusFromTouch();
            mapbutton.setEnabled(true);

            et_dpdz.setFocusable(true);
            et_dpdz.setFocusableInTouchMode(true);
            et_dpdz.requestFocus();
            et_dpdz.requestFocusFromTouch();

            et_tel.setFocusable(true);
            et_tel.setFocusableInTouchMode(true);
            et_tel.requestFocus();
            et_tel.requestFocusFromTouch();

            et_dpmc.setFocusable(true);
            et_dpmc.setFocusableInTouchMode(true);
            et_dpmc.requestFocus();
            et_dpmc.requestFocusFromTouch();

            iv_two.setFocusable(true);
            iv_two.setFocusableInTouchMode(true);
            iv_two.requestFocus();
            iv_two.requestFocusFromTouch();

            iv_one.setFocusable(true);
            iv_one.setFocusableInTouchMode(true);
            iv_one.requestFocus();
            iv_one.requestFocusFromTouch();

            isedit = true;
        } else {
            // Disabled at once to block a second submission. Each failed check below turns it back
            // on, and MyTask's onPostExecute does so after a send.
            sendbutt.setEnabled(false);
            String str_dpmc = et_dpmc.getText().toString().trim();
            String str_dpdz = et_dpdz.getText().toString().trim();
            String str_tel = et_tel.getText().toString().trim();

            // When a location is available, it replaces the one taken from the map button, so the
            // latest fix is submitted.
            if (MyApplication.lat != Double.MIN_VALUE) {
                str_latlng = MyApplication.lat + "," + MyApplication.lng;
                et_latlng.setText("经度：" + MyApplication.lng + " 纬度：" + MyApplication.lat);
            }

            // Checks run in order: name, address, phone, location, first image, second image. The
            // first failure shows its toast and stops the submit. Values that already passed stay
            // written into bean, so a later save keeps them.
            if (!TextUtils.isEmpty(str_dpmc)) {
                bean.setDpmc(str_dpmc);
                if (!TextUtils.isEmpty(str_dpdz)) {
                    bean.setDpdz(str_dpdz);
                    if (!TextUtils.isEmpty(str_tel)) {
                        // Only the length is checked: any text of 11 or more characters passes,
                        // e.g. "13800000000".
                        if (str_tel.length() >= 11) {
                            bean.setDpdh(str_tel);
                            if (!TextUtils.isEmpty(str_latlng)) {
                                bean.setCcjpp(str_latlng);
                                // The image checks test whether each ImageView shows a drawable,
                                // not the bean's paths.
                                if (iv_one.getDrawable() == null) {
                                    showShortToast("请上传广告图片");
                                    sendbutt.setEnabled(true);
                                } else if (iv_two.getDrawable() == null) {
                                    showShortToast("请上传店铺图片");
                                    sendbutt.setEnabled(true);
                                } else {
                                    bean.setCcjpp(str_latlng);
                                    // The bean is sent both as JSON and as separate fields in the
                                    // request map.
                                    json = JSON.toJSONString(bean);
                                    sendbutt.setEnabled(false);
                                    send(json, str_dpmc, str_dpdz, str_tel, str_latlng);
                                }
                            } else {
                                showShortToast("请标注店铺位置");
                                sendbutt.setEnabled(true);
                            }
                        } else {
                            showShortToast("请输入正确的电话号码");
                            sendbutt.setEnabled(true);
                            et_tel.setFocusable(true);
                        }
                    } else {
                        showShortToast("电话号码不能为空");
                        sendbutt.setEnabled(true);
                    }
                } else {
                    showShortToast("店铺地址不能为空");
                    sendbutt.setEnabled(true);
                }
            } else {
                showShortToast("店铺名称不能为空");
                sendbutt.setEnabled(true);
            }
        }
    }

    /**
     * With no network connection, the button is re-enabled and nothing is sent. Otherwise a
     * parameter map is built with the endpoint under "url", which MyTask reads back. The progress
     * dialog is created before the task starts because the task's callbacks write to it.
     */
    public void send(final String json_str, final String str_dpmc, final String str_dpdz, final String str_tel, final String str_latlng) {

        if (!hasNetWork()) {
            showShortToast("网络受限制或者无连接");
            sendbutt.setEnabled(true);
        } else {

            String urlString = "http://203.0.113.10/apps/grzx/savedpsq.php";
            HashMap<String, String> map = new HashMap<>();
            map.put("json_str", json_str);
            map.put("userid", MyApplication.user_id);
            map.put("dpmc", str_dpmc);
            map.put("dpdz", str_dpdz);
            map.put("dpdh", str_tel);
            map.put("latlng", str_latlng);
            map.put("url", urlString);
            pDialog = new MyProgressDialog(context);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setIndeterminate(false);
            pDialog.show();
            pDialog.setText("正在提交");
            MyTask task = new MyTask(context);
            task.execute(map);

        }
    }

    /**
     * Runs the submission off the main thread: doInBackground posts the form and, on code "1",
     * uploads the two photos in order. Progress counts each finished step, so the text goes 1, 2,
     * 3, with the form post counted first.
     */
    private class MyTask extends AsyncTask<HashMap<String, String>, Integer, String> {
        Context mcontext;
        int hasUp = 0;

        public MyTask(Context context) {
            mcontext = context;
        }

        @Override
        protected String doInBackground(HashMap<String, String>... params) {
            HashMap<String, String> map = params[0];
            String code = null;
            try {
                String url = map.get("url");
                String result = HttpHelper.post(url, map);
                JSONObject object = new JSONObject(result);
                code = object.getString("code");
                if (code != null && code.equals("1")) {
                    // The new shop id is kept in the field, in MyApplication.nzdid (which initView
                    // checks) and under "nzdid" in the "loginPreference" preferences.
                    ydid = object.getString("ydid");
                    // 把药店号保存起来
                    MyApplication.nzdid = ydid;
                    PreferenceUtils.setPrefString(getApplicationContext(), "loginPreference", "nzdid", ydid);
                    hasUp++;
                    publishProgress(hasUp);
                    if (code != null && code.equals("1")) {
                        String action = "grzx/savedpadpicimage.php";
                        String path = model_one.getOriginalPath();
                        String strUrl = "http://203.0.113.10/apps/" + action;
                        // Each photo is decoded through BitmapCache within 720 by 1080 bounds
                        // before upload, and is sent with its original path and the shop id.
                        Bitmap bitmap = cache.getbitmap(path, 720, 1080);
                        FileUtil.uploadImage(strUrl, bitmap, path, ydid);
                        hasUp++;
                        publishProgress(hasUp);
                    }

                    if (code != null && code.equals("1")) {
                        String action = "grzx/savedpzpimage.php";
                        String path = model_two.getOriginalPath();
                        String strUrl = "http://203.0.113.10/apps/" + action;
                        Bitmap bitmap = cache.getbitmap(path, 720, 1080);
                        FileUtil.uploadImage(strUrl, bitmap, path, ydid);
                        hasUp++;
                        publishProgress(hasUp);

                    }

                } else {
                    // A code other than "1" is an error from the server; its msg is passed to the
                    // handler to be shown.
                    msgString = object.getString("msg");
                    Message msg = new Message();
                    msg.what = 50;
                    handler.sendMessage(msg);
                }

            } catch (Exception e) {
                // An exception from the post, the parse or an upload lands here. code becomes
                // null, so onPostExecute sends no success message even if the shop id was stored
                // earlier.
                e.printStackTrace();
                code = null;
                msgString = "提交失败";
                handler.sendEmptyMessage(50);
            }
            return code;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is closed and the button re-enabled in both outcomes; on success the
            // handler then finishes the activity.
            if ("1".equals(result)) {
                handler.sendEmptyMessage(100);
            }
            pDialog.dismiss();
            sendbutt.setEnabled(true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the label that send set, once the task starts.
            pDialog.setText("正在上传");

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            pDialog.setText("已上传了" + values[0] + "张");
        }
    }

    /**
     * Applies a loaded bitmap only if the view's tag still equals the requested path. Tags are set
     * just before each load, so a slow load for an older photo cannot overwrite a newer pick.
     */
    BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView != null && bitmap != null) {
                String url = (String) params[0];
                if (url != null && url.equals((String) imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    };

    /**
     * Fetches the current user's shop with a Volley GET on the activity's request queue. Code 1
     * fills the form from the "nzd" object; any other code shows the server's message and prefills
     * the phone field with the user's mobile number.
     */
    private void getNzdInfo() {
        if (!hasNetWork()) {
            showShortToast("网络受限制或者无连接");
        } else {
            String url = "http://203.0.113.10/apps/grzx/getNzdInfo.php?userid=" + MyApplication.user_id;
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getInt("code") == 1) {
                            setNzdInfo4Net(object.getString("nzd"));
                        } else {
                            String msg = object.getString("msg");
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            et_tel.setText(MyApplication.mobile);
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), "数据解析异常_json", Toast.LENGTH_LONG).show();
                        sendbutt.setEnabled(true);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.toString();
                    sendbutt.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "网络请求超时，请检查网络。", Toast.LENGTH_LONG).show();

                }
            });

            mRequestQueue.add(stringRequest);
        }
    }

    /**
     * Fills the form from the server record. The tags and upload models take the dpzp and yyzz
     * paths, while Universal Image Loader fetches the images from the server: iv_one from dpadpic
     * and iv_two from dpzp.
     */
    public void setNzdInfo4Net(String jsonStr) {
        bean = JSON.parseObject(jsonStr, SaveOpenShopBeen.class);
        et_dpmc.setText(bean.getDpmc());
        et_dpdz.setText(bean.getDpdz());
        et_tel.setText(bean.getDpdh());
        // The coordinates shown come from jwd, while submit writes the pair into ccjpp.
        et_latlng.setText(bean.getJwd());
        iv_one.setTag(bean.getDpzp());
        iv_two.setTag(bean.getYyzz());
        model_one.setOriginalPath(bean.getDpzp());
        model_two.setOriginalPath(bean.getYyzz());

        ImageLoader.getInstance().displayImage("http://203.0.113.10/apps/grzx/" + bean.getDpadpic(), iv_one);
        ImageLoader.getInstance().displayImage("http://203.0.113.10/apps/grzx/" + bean.getDpzp(), iv_two);

    }

    /**
     * Restores a cached draft the same way setNzdInfo4Net does, but loads both images from their
     * local paths through BitmapCache, so the callback can check the tags.
     */
    public void setNzdInfo4String(String result) {
        bean = JSON.parseObject(result, SaveOpenShopBeen.class);

        et_dpmc.setText(bean.getDpmc());
        et_dpdz.setText(bean.getDpdz());
        et_tel.setText(bean.getDpdh());
        et_latlng.setText(bean.getJwd());
        iv_one.setTag(bean.getDpzp());
        iv_two.setTag(bean.getYyzz());
        model_one.setOriginalPath(bean.getDpzp());
        model_two.setOriginalPath(bean.getYyzz());

        // Sizes follow the screen width: with a width of 1080, iv_one loads at 540 by 540 and
        // iv_two at 360 by 360.
        cache.setBitMap(iv_one, bean.getDpzp(), callback, MyApplication.mScreenWidth / 2, MyApplication.mScreenWidth / 2);
        cache.setBitMap(iv_two, bean.getYyzz(), callback, MyApplication.mScreenWidth / 3, MyApplication.mScreenWidth / 3);
    }


    /**
     * Asks whether to keep the draft before leaving. Cancel deletes the cached draft and confirm
     * stores the last serialized json; either way the screen closes.
     */
    public void showDialog() {
        CustomDialog dialog = new CustomDialog(this).setTitleText("离开提示")
                .setContentText("是否保存数据")
                .setCancelText("取消")
                .setConfirmText("确定")
                .setCancelClickListener(new CustomDialog.OnCustomClickListener() {
                    @Override
                    public void onClick(CustomDialog customDialog) {
                        removeCacheStr("OpenShopActivity");
                        customDialog.dismiss();
                        finish();
                    }
                })
                .setConfirmClickListener(new CustomDialog.OnCustomClickListener() {
                    @Override
                    public void onClick(CustomDialog customDialog) {
                        setCacheStr("OpenShopActivity", json);
                        customDialog.dismiss();
                        finish();

                    }
                });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
    private Uri photoUri = null;
    private String path = "";

    /**
     * Starts the camera with a new file in the disk cache named by the current time in
     * milliseconds, so each shot gets its own file; path keeps that location.
     */
    public void photo() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        path = FileUtil.getFileDiskCache() + File.separator + System.currentTimeMillis() + ".jpg";
        // 获取拍照后未压缩的原图片，并保存在uri路径中
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        startActivityForResult(intent, TAKE_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case GET_PICTURE:
                if (data != null) {
                    if (data.getExtras().containsKey("photos")) {
                        ArrayList<PhotoModel> list = new ArrayList<>();
                        list = (ArrayList<PhotoModel>) data.getExtras().getSerializable("photos");
                        if (list.size() > 0) {
                            String path = list.get(0).getOriginalPath();
                            if (isDpzp) {
                                bean.setDpzp(path);
                                model_one.setOriginalPath(path);
                                iv_one.setTag(path);
                                // Same size rule as setNzdInfo4String: half the screen width for
                                // iv_one.
                                cache.setBitMap(iv_one, path, callback, MyApplication.mScreenWidth / 2, MyApplication.mScreenWidth / 2);
                            } else {
                                bean.setYyzz(path);
                                model_two.setOriginalPath(path);
                                iv_two.setTag(path);
                                cache.setBitMap(iv_two, path, callback, MyApplication.mScreenWidth / 3, MyApplication.mScreenWidth / 3);
                            }
                        } else {
                            if (isDpzp) {
                                model_one.setOriginalPath(null);
                                bean.setDpzp(null);
                                iv_one.setImageBitmap(null);
                            } else {
                                bean.setYyzz(null);
                                model_two.setOriginalPath(null);
                                iv_two.setImageBitmap(null);
                            }

                        }
                    }
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        save();
    }

    /**
     * Leaves at once only when every text field is empty and neither image path is set. Otherwise
     * non-empty values are copied into bean, empty ones leave older bean values in place, and the
     * JSON is cached under "OpenShopActivity" before the screen finishes.
     */
    public void save() {
        String str_dpmc = et_dpmc.getText().toString().trim();
        String str_dpdz = et_dpdz.getText().toString().trim();
        String str_tel = et_tel.getText().toString().trim();
        String str_latlng = et_latlng.getText().toString().trim();
        if (TextUtils.isEmpty(str_dpmc) && TextUtils.isEmpty(str_dpdz) && TextUtils.isEmpty(str_tel) && TextUtils.isEmpty(str_latlng) && bean.getDpzp() == null && bean.getYyzz() == null) {
            super.onBackPressed();
        } else {
            if (!TextUtils.isEmpty(str_dpmc)) {
                bean.setDpmc(str_dpmc);
            }
            if (!TextUtils.isEmpty(str_dpdz)) {
                bean.setDpdz(str_dpdz);
            }
            if (!TextUtils.isEmpty(str_tel)) {
                bean.setDpdh(str_tel);
            }
            if (!TextUtils.isEmpty(str_latlng)) {
                // Here the text shown in et_latlng, not the location pair in str_latlng, is stored
                // as ccjpp.
                bean.setCcjpp(str_latlng);
            }
            json = JSON.toJSONString(bean);
            setCacheStr("OpenShopActivity", json);
            finish();
        }
    }

    /**
     * The top-bar back button goes through the same save step as the system back key.
     */
    @Click(R.id.back_firl)
    public void back() {
        save();
        finish();
    }
}
