/*
 * Collects a service phone and a WeChat id, plus company name and code when distType is "qy",
 * together with at least one photo, and sends them as one multipart request. Photos live in the
 * static lists of RuntBimp: drrCover holds chosen paths, and the adapter's loading thread turns
 * each path into a bitmap in bmpCover and a saved file in filsCover, advancing maxCover. The grid
 * shows bmpCover plus a trailing add tile; tapping the tile opens the picker, tapping a photo
 * opens the viewer, and either return starts another loading pass. On a result of 1 the shared
 * lists are emptied, the payment screen opens with type "2" and this screen finishes.
 */
package com.callelio.store.activites;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.callelio.store.base.BaseActivity;
import com.callelio.store.dialog.RuntCustomProgressDialog;
import com.callelio.store.testpic.RuntBimp;
import com.callelio.store.testpic.RuntFileUtils;
import com.callelio.store.testpic.RuntPhotoActivity;
import com.callelio.store.testpic.RuntTestPicActivity;
import com.callelio.store.tool.RuntHTTPApi;
import com.callelio.store.tool.RuntToolBitmap;
import com.callelio.store.utils.GzwParse;
import com.callelio.store.utils.GzwUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestBossActivity extends BaseActivity {
    private GridView supplier_layout;
    private Button sup_but;//申请提交按钮
    private EditText sup_phone;//联系电话
    private EditText sup_WeChat;//微信号
    private EditText applyfor_phone;//申请者电话
    private EditText et_qy_name;//企业名称
    private EditText et_qy_code;//注册码

    /**
     * Wraps the company fields; it is hidden when the dist_type extra is "gr", which leaves only
     * the contact fields on screen.
     */
    private LinearLayout isQy_Gr;//判断个人还是企业分布的线性布局的id

    //企业信息
    private String qy_name;
    private String qy_code;

    //个人信息
    private String distType;
    private String phone;
    private String weixin;
    private String phoneNumber;

    private GzwGridAdapter gridAdapter; //照片适配器
    /**
     * Both request codes come back through onActivityResult, where they lead to the same grid
     * refresh.
     */
    private final int RESULT_PHOTO_COVER = 105; //启动拍照的标识
    private final int RESULT_ALBUM_COVER = 106; //打开相册的标识

    private List<File> imgList; //图片格式集合
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_applyfor);
        setTitleBar(100);

        imgList = new ArrayList<>();
        supplier_layout = (GridView) findViewById(R.id.supplier_layout);
        isQy_Gr = (LinearLayout) findViewById(R.id.ll_isQy_Gr);
        sup_but = (Button) findViewById(R.id.sup_but);
        sup_phone = (EditText) findViewById(R.id.sup_phone);
        sup_WeChat = (EditText) findViewById(R.id.sup_WeChat);
        applyfor_phone = (EditText) findViewById(R.id.sup_WeChat);
        et_qy_name = (EditText) findViewById(R.id.et_qy_name);
        et_qy_code = (EditText) findViewById(R.id.et_qy_code);
        //接收传递过来的分布状态标志（个人和企业）
        distType = getIntent().getStringExtra("dist_type");
        try {
            if ("gr".equals(distType)) {
                isQy_Gr.setVisibility(View.GONE);
            }
        }catch (Exception e){
            distType = "qy";
        }

        //去除选中时状态的颜色
        supplier_layout.setSelector(new ColorDrawable(Color.TRANSPARENT));

        //通知媒体库扫描外部存储
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            String path = ("file://" + Environment.getExternalStorageDirectory());
            Uri contentUri = Uri.parse(path);
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));

        }
        // update() starts the background decode at once. Because the RuntBimp lists are static and
        // are only cleared after a successful submit, paths left from an earlier visit past
        // maxCover are decoded here too.
        gridAdapter = new GzwGridAdapter(this);
        supplier_layout.setAdapter(gridAdapter);
        gridAdapter.update();
        supplier_layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // getCount is bmpCover.size() + 1, so the last position is the add tile. For
                // example, with 2 photos, position 2 opens the picker, while positions 0 and 1
                // open the viewer with that index as ID.
                if (position == RuntBimp.bmpCover.size()) { // 最后一个
                    Intent intent = new Intent(mContext,
                            RuntTestPicActivity.class);
                    intent.putExtra("title", "相册");
                    intent.putExtra("isCover", true);
                    startActivityForResult(intent, RESULT_ALBUM_COVER);
                } else {
                    Intent intent = new Intent(mContext,
                            RuntPhotoActivity.class);
                    intent.putExtra("ID", position);
                    intent.putExtra("isCover", true);
                    startActivityForResult(intent, RESULT_PHOTO_COVER);
                }
            }
        });

        sup_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field values are read at click time, so edits made up to the tap are included.
                phone = sup_phone.getText().toString();
                weixin = sup_WeChat.getText().toString();
                phoneNumber = applyfor_phone.getText().toString();
                qy_name = et_qy_name.getText().toString();
                qy_code = et_qy_code.getText().toString();
                //图片不小于1张
                if(RuntBimp.drrCover.size()!=0) {
                    // Only phone and WeChat are required; the company name and code are sent as
                    // typed, even when empty.
                    if (!phone.equals("") && !weixin.equals("") && phone != null && weixin != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("token", GzwUtils.getToken(mContext));
                        params.put("weChat", weixin);
                        params.put("shopServicePhone", phone);
                        // The whole list of saved files is passed as a single value under an
                        // array-style key, so every decoded photo goes in the one request.
                        params.put("licenseImage[]", RuntBimp.filsCover);
                        if("qy".equals(distType)) {
                            params.put("qyName", qy_name);
                            params.put("qyCode", qy_code);
                        }
                        imgList = RuntBimp.filsCover;

                        final RuntCustomProgressDialog dialog = new RuntCustomProgressDialog(mContext);
                        dialog.setMessage("正在申请中···");
                        dialog.show();
                        // The upload call blocks until a reply or a null arrives, so it runs off
                        // the main thread while the progress dialog stays up.
                        new Thread() {
                            public void run() {
                                //提交申请
                                Map<String, Object> isSup_data = RuntHTTPApi.toReApiMultiUpload(
                                        "g=AppInterface&m=supply&a=applyForSupply1", params);
                                // Gives this worker thread a message queue, so Toast can be
                                // created and shown from it.
                                Looper.prepare();
                                // A null reply from the upload call is reported as a network
                                // problem.
                                if (isSup_data==null||isSup_data.equals("")) {
                                    dialog.dismiss();
                                    Toast.makeText(mContext, "请检查网络连接···", Toast.LENGTH_SHORT).show();
                                } else {
                                    dialog.dismiss();
                                    // The reply's text form is parsed. Its first entry carries
                                    // result as an int, status (shown on success) and msg (shown
                                    // otherwise).
                                    List<Map<String, Object>> data = GzwParse.isSupParse(isSup_data.toString());
                                    int result = (int) data.get(0).get("result");
                                    String status = (String) data.get(0).get("status");
                                    String msg = (String) data.get(0).get("msg");

                                    if (result == 1) {
                                        Toast.makeText(mContext,status, Toast.LENGTH_SHORT).show();
                                        //跳到选择支付页面
                                        Intent reIntent = new Intent(RequestBossActivity.this, BossSelectPayActivity.class);
                                        reIntent.putExtra("title", "选择支付方式");
                                        reIntent.putExtra("type", "2");
                                        startActivity(reIntent);

                                        // Emptying all four shared lists and resetting maxCover to
                                        // 0 makes the next form start from an empty grid. On
                                        // failure the lists stay, so a retry sends the same
                                        // photos.
                                        RuntBimp.filsCover.clear();
                                        RuntBimp.filsImgs.clear();
                                        RuntBimp.bmpCover.clear();
                                        RuntBimp.drrCover.clear();
                                        RuntBimp.maxCover = 0;
                                        finish();
                                    } else {
                                        Toast.makeText(mContext,msg, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // quitSafely lets the queue handle messages already posted, such
                                // as the Toast's, and then stop; loop runs those messages and
                                // returns, so the thread can end.
                                Looper.myLooper().quitSafely();
                                Looper.loop();
                            }
                        }.start();
                    } else {
                        Toast.makeText(mContext, "您可能忘记输入某一项", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(mContext,"至少上传一张图片",Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
    /**
     * 方法描述：onResume中判断权限
     */
    @Override
    protected void onResume() {
        super.onResume();
        // This check runs on every resume, so the request is repeated until write access to
        // external storage is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10086);
        }
    }

    /**
     * 方法描述：上传图片后刷新页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored, so any return from the picker or viewer, even a cancel,
        // reruns loading. When nothing new was added, that pass only decodes paths past maxCover
        // and redraws the grid.
        switch (requestCode) {
            case RESULT_PHOTO_COVER: {
                gridAdapter.update();
                break;
            }
            case RESULT_ALBUM_COVER: {
                gridAdapter.update();
                break;
            }

        }
    }

    /**
     *图片网格适配器
     */
    class GzwGridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private boolean shape;
        private int selectedPosition = -1;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        /**
         * The handler is built with the adapter on the main thread, so handleMessage runs there.
         * The loading thread posts what = 1 to it because grid refreshes must happen on the main
         * thread.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        gridAdapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        GzwGridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
            loading();
        }

        @Override
        public int getCount() {
            return RuntBimp.bmpCover.size() + 1;
        }

        /**
         * Clicks and getView index RuntBimp.bmpCover by position, so these lookups are not needed
         * for display.
         */
        @Override
        public Object getItem(int arg0) {

            return null;
        }

        @Override
        public long getItemId(int arg0) {

            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @SuppressLint({"HandlerLeak", "NewApi"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled cell keeps its ViewHolder in the tag, which avoids calling findViewById
            // again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (position == RuntBimp.bmpCover.size()) {
                holder.image.setBackground(getResources().getDrawable(
                        R.drawable.runt_img_add));
                // This hides the add tile once 3 photos are shown. With 3 bitmaps getCount is 4
                // and position 3 is the tile, so no more photos can be added from this grid.
                if (position == 3) {

                    holder.image.setVisibility(View.GONE);
                }
            } else {
                // Each photo is drawn as a center-square scaled, rounded-corner copy of the bitmap
                // held in bmpCover.
                holder.image.setBackground(new BitmapDrawable(
                        RuntToolBitmap
                                .toRoundCorner(RuntToolBitmap.centerSquareScaleBitmap(RuntBimp.bmpCover.get(position),100))));
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Decodes paths from RuntBimp.drrCover starting at RuntBimp.maxCover, one per pass. Each
         * bitmap is appended to bmpCover and its saved file to filsCover, keeping all three lists
         * index-aligned. maxCover advances only after both appends; a path that cannot be read is
         * dropped from drrCover. The loop stops when maxCover equals drrCover.size() and posts a
         * final refresh.
         */
        void loading() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        // The check runs before each read, so when nothing is pending the thread
                        // posts a single refresh and ends.
                        if (RuntBimp.maxCover == RuntBimp.drrCover.size()) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            break;
                        }
                        try {
                            // maxCover is the index of the first path not yet decoded.
                            String path = RuntBimp.drrCover.get(RuntBimp.maxCover);
                            System.out.println(path);

                            Bitmap bm = RuntBimp.revitionImageSize(path);
                            RuntBimp. bmpCover.add(bm);
                            // The saved file is named after the picked file without its folder or
                            // extension; for example, "/sdcard/DCIM/a1.jpg" gives "a1".
                            String newStr = path.substring(
                                    path.lastIndexOf("/") + 1,
                                    path.lastIndexOf("."));
                            RuntFileUtils.saveBitmap(bm, "" + newStr);


                            // The file returned by saveBitmap is what goes into filsCover and
                            // later into the upload.
                            RuntBimp.filsCover.add(RuntFileUtils.saveBitmap(bm, ""
                                    + newStr));

                            RuntBimp.maxCover++;
                            Message message = new Message();
                            message.what = 1;
                            // A refresh is posted after each photo, so the grid fills in one image
                            // at a time.
                            handler.sendMessage(message);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // After the removal, the next path slides into index maxCover, so the
                            // following pass reads it without moving the index.
                            RuntBimp.drrCover.remove(RuntBimp.maxCover);
                        }
                    }
                }

            }).start();
        }
    }
}
