/*
 * Lets a signed-in user edit the nickname, sex and avatar kept in the "userInfo"
 * SharedPreferences, open the password screen or sign out. initView fills the screen from the
 * preferences, and doClick dispatches the row and button taps. Saving posts the profile with
 * OkHttp. The avatar goes through a chain of activity results: a camera or gallery image is saved
 * to a file, sent to the system crop, rounded, written to internal storage and uploaded. Network
 * callbacks run off the main thread and report to the shared handler by message code (1 failure, 2
 * profile result, 3 avatar result), which shows toasts and writes accepted values back to the
 * preferences.
 */
package com.telnenia.zhyj.aty;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.myview.CircleImageView;
import com.telnenia.zhyj.myview.TitleBarView;
import com.telnenia.zhyj.slideaty.IntentUtils;
import com.telnenia.zhyj.slideaty.SlidingActivity;
import com.telnenia.zhyj.tools.BaseURL;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

//个人信息设置
public class EditActivity extends SlidingActivity {
    @BindView(R.id.et_edit_nickname)
    EditText et_nickname;
    @BindView(R.id.tv_edit_sex)
    TextView tv_sex;
    @BindView(R.id.tv_edit_pwd)
    TextView tv_edit_pwd;
    @BindView(R.id.bt_edit_save)
    Button bt_edit_save;
    @BindView(R.id.bt_exit_login)
    Button bt_exit_login;
    @BindView(R.id.ll_sex)
    LinearLayout ll_sex;
    @BindView(R.id.ll_udatepassword)
    LinearLayout ll_uppwd;
    @BindView(R.id.iv_edit_head)
    CircleImageView iv_head;
    @BindView(R.id.title_bar)
    TitleBarView title_bar;
    /**
     * Request codes passed with each startActivityForResult; onActivityResult tells the camera,
     * gallery and crop results apart by them, so they must stay distinct.
     */
    private static int CAMERA_REQUEST_CODE = 1;
    private static int GALLERY_REQUEST_CODE = 2;
    private static int CROP_REQUSET_CODE = 3;
    private String nickName;
    /**
     * Sex code: 0 保密, 1 男, 2 女. It equals the item index in the setSex dialog and is the value
     * sent to the server and stored.
     */
    private int strSex;
    private int userId;
    private String headPic;
    private SharedPreferences preferences;
    /**
     * Replaced by the server's message whenever a profile response parses.
     */
    private String strMessage = "网络异常";

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * it is tied to the main looper and handleMessage may touch views and toasts even though the
     * OkHttp callbacks send from background threads.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://连接失败
                    Toast.makeText(EditActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    break;
                case 2://提交资料的结果
                    String json = (String) msg.obj;
                    try {
                        JsonObject obj = new JsonParser().parse(json).getAsJsonObject();
                        boolean state = obj.get("state").getAsBoolean();
                        strMessage = obj.get("message").getAsString();
                        Toast.makeText(EditActivity.this, strMessage, Toast.LENGTH_SHORT).show();
                        // Values reach the preferences only when the server reports success, so a
                        // rejected edit leaves the stored profile unchanged; on success the screen
                        // closes.
                        if (state) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putInt("sex", strSex);
                            editor.putString("userName", nickName);
                            editor.commit();
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3://发送头像至服务器的结果
                    String result = (String) msg.obj;
                    // The raw response is shown first; the success toast and the stored headPic
                    // follow only if the response parses and contains headUrl.
                    Toast.makeText(EditActivity.this, result, Toast.LENGTH_SHORT).show();
                    try {
                        String headStr = new JsonParser().parse(result).getAsJsonObject().get("headUrl").getAsString();
                        Toast.makeText(EditActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("headPic", headStr);
                        editor.commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // Views must be bound before initTitle and initView use title_bar and the other fields.
        ButterKnife.bind(this);
        initTitle();
        initView();
    }

    void initView() {
        preferences = getSharedPreferences("userInfo", MODE_PRIVATE);//获取用户的信息
        nickName = preferences.getString("userName", "未设置");
        // userId defaults to 0 when absent and is sent unchanged in the profile and avatar
        // requests.
        userId = preferences.getInt("userId", 0);
        strSex = preferences.getInt("sex", 0);
        headPic = preferences.getString("headPic", "");
        // With no stored avatar the layout's own image stays. With one, Glide loads it and falls
        // back to headadmin on error; the timestamp suffix makes every load a new URL, so Glide's
        // URL-keyed cache does not reuse an earlier picture.
        if (!headPic.equals("")) {
            Glide.with(this).load(headPic + "&Timestamp=" + BaseURL.getTimestamp()).error(R.drawable.headadmin).into(iv_head);
        }
        et_nickname.setText(nickName);
        // Codes outside 0–2 display as 保密, but strSex keeps its stored value until the user picks
        // again.
        switch (strSex) {
            case 0:
                tv_sex.setText("保密");
                break;
            case 1:
                tv_sex.setText("男");
                break;
            case 2:
                tv_sex.setText("女");
                break;
            default:
                tv_sex.setText("保密");
                break;
        }
    }

    /**
     * Empty handler that is also bound to ll_sex; the binder calls it just before doClick on that
     * row.
     */
    @OnClick({R.id.ll_sex})
    void submit() {
    }

    //点击事件
    @OnClick({R.id.ll_sex, R.id.ll_udatepassword, R.id.bt_edit_save, R.id.bt_exit_login, R.id.ll_head})
    void doClick(View view) {
        switch (view.getId()) {
            case R.id.ll_sex://更改性别
                setSex();
                break;
            case R.id.ll_udatepassword://更改密码
                IntentUtils.getInstance().startActivity(this, new Intent(this, UpdataPassActivity.class));
                break;
            case R.id.bt_edit_save:
                // The name is trimmed, so a name of only spaces counts as empty and nothing is
                // sent.
                nickName = et_nickname.getText().toString().trim();
                if (!nickName.equals("")) {
                    getNetData();//更改用户信息
                } else {
                    Toast.makeText(this, "名字不能为空!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_exit_login://退出当前账户
                // Signing out only sets the state flag to false and closes this screen; the other
                // stored user fields are kept and no request is made.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("state", false);
                editor.commit();
                this.finish();
                break;
            case R.id.ll_head:
                setHead();
                break;
        }
    }

    //提交用户资料到服务器
    void getNetData() {
        // The same timestamp goes into the map and the form, so both carry the same value.
        String timeS = BaseURL.getTimestamp();
        Map<String, String> map = new HashMap<>();
        map.put("method", "updateUser");
        map.put("userName", nickName);
        map.put("userId", userId + "");
        map.put("sex", strSex + "");
        map.put("timestamp", timeS);
        // The map is only the input for the token and the URL join; nonce appears there, while the
        // form carries the computed token instead.
        map.put("nonce", "NONCE_PLACEHOLDER");
        String token = BaseURL.getToken(map);
        RequestBody formBody = new FormBody.Builder()
                .add("method", "updateUser")
                .add("userName", nickName)
                .add("userId", userId + "")
                .add("sex", strSex + "")
                .add("timestamp", timeS)
                .add("token", token)
                .build();
        BaseURL.join2URL(map);//拼接URL
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(BaseURL.getActionUrl())
                .post(formBody)
                .build();
        // One Message serves both outcomes; OkHttp invokes exactly one of the two callbacks per
        // call, so it is sent once.
        final Message msg = new Message();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {//连接失败
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {//获取数据
                msg.what = 2;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                // The body is read on the OkHttp thread because string() blocks; the handler then
                // parses it on the main thread under code 2.
                msg.obj = response.body().string();
                Log.e("info", "提交资料到服务器" + msg.obj);
                handler.sendMessage(msg);
            }
        });
    }

    //设置性别
    void setSex() {
        // Choosing an item changes only strSex and the label; nothing is stored until a save
        // request succeeds.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] strarr = {"保密", "男", "女"};
        builder.setItems(strarr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        strSex = 0;
                        tv_sex.setText("保密");
                        break;
                    case 1:
                        strSex = 1;
                        tv_sex.setText("男");
                        break;
                    case 2:
                        strSex = 2;
                        tv_sex.setText("女");
                        break;
                    default:
                        strSex = 0;
                        break;
                }
            }
        });
        builder.show();
    }

    //设置头像
    void setHead() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Index 2 (取消) has no case, so picking it just closes the dialog.
        String[] strarr = {"拍照", "图库", "取消"};
        builder.setItems(strarr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0://拍照
                        // Without an output file, the camera returns only a small bitmap in the
                        // "data" extra, which onActivityResult reads.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        IntentUtils.getInstance().startActivityForResult(EditActivity.this, intent, CAMERA_REQUEST_CODE);
                        break;
                    case 1://图库选择
                        Intent intentBypic = new Intent(Intent.ACTION_GET_CONTENT);
                        intentBypic.setType("image/*");
                        IntentUtils.getInstance().startActivityForResult(EditActivity.this, intentBypic, GALLERY_REQUEST_CODE);
                        break;
                }
            }
        });
        builder.show();
    }

    //得到Activity的返回数据---图片数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as a cancelled camera, gallery or crop activity, ends the chain
        // with nothing changed.
        if (resultCode != RESULT_OK) {//取消了拍照、选图或剪切
            return;
        }
        // Camera and gallery results are both turned into a file Uri on external storage before
        // cropping, so the crop step gets the same kind of input either way; a null Uri is
        // reported by startImageZoom.
        if (requestCode == CAMERA_REQUEST_CODE) {//获取拍照图像
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap bm = extras.getParcelable("data");
                    Uri uri = savaBitmap(bm);
                    startImageZoom(uri);
                }
            }
        } else if (requestCode == GALLERY_REQUEST_CODE) {//相册中获取图片
            if (data != null) {
                Uri uri = data.getData();
                Uri fileUri = convertUri(uri);
                startImageZoom(fileUri);
            }
        } else if (requestCode == CROP_REQUSET_CODE) {//图片剪切后
            // With return-data set, the cropped 150×150 bitmap comes back in the "data" extra. It
            // is rounded, shown, written to files/head.jpg, and that same file is uploaded, so the
            // write must finish before sendHead reads it.
            if (data != null && data.getParcelableExtra("data") != null) {
                Bitmap bm = data.getExtras().getParcelable("data");
                Bitmap rudiobm = toRoundBitmap(bm);
                iv_head.setImageBitmap(rudiobm);
                saveBitmapFile(rudiobm);
                sendHead(new File(getApplicationContext().getFilesDir() + "/head.jpg"));
            }
        }

    }

    //发送头像至服务器
    void sendHead(File file) {
        if (!file.exists()) {
            Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
        }
        final Map<String, String> map = new HashMap<String, String>();
        map.put("method", "updateHead");
        map.put("userId", userId + "");
        // join2URL builds the avatar endpoint with method and userId; the image travels as the
        // multipart part named "head".
        String url = BaseURL.join2URL(map);//url拼接参数
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("head", "head.jpg",
                        RequestBody.create(MediaType.parse("image/jpeg"), file))
                .build();
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failure uses code 1, the same network-error toast as the profile request.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                msg.what = 3;
                // Read on the background thread; under code 3 the handler looks for headUrl.
                msg.obj = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                Log.e("info", "发送图片到服务器:" + msg.obj);
                handler.sendMessage(msg);
            }
        });
    }
    //图片封装

    private Uri convertUri(Uri uri) {
        try {

            // The gallery returns a content Uri; decoding it and re-saving it through savaBitmap
            // gives the crop activity a plain file Uri. Any read error yields null, which
            // startImageZoom reports.
            InputStream is = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();

            return savaBitmap(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private Uri savaBitmap(Bitmap bm) {
        // 首先保存图片
        File tmpDir = new File(Environment.getExternalStorageDirectory() + "/com.telnenia");
        if (!tmpDir.exists()) {
            tmpDir.mkdir();
        }
        File head = new File(tmpDir.getAbsolutePath() + "/headid.png");
        Log.e("info", "tmpDir的路径" + Environment.getExternalStorageDirectory() + "/com.joznetmpDir的绝对路径：" + tmpDir.getAbsolutePath() + "/headid.png");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(head);
            // PNG is lossless, so the quality value 85 does not change the output.
            bm.compress(Bitmap.CompressFormat.PNG, 85, fos);

            fos.flush();
            fos.close();
            return Uri.fromFile(head);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Returns null to tell the caller the write failed.
        return null;
    }

    // 裁剪系统图片,设置头像
    private void startImageZoom(Uri uri) {
        if (uri == null) {//图片读取或保存失败
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The system crop action with a 1:1 aspect and a 150×150 output. return-data asks for the
        // bitmap itself in the result rather than a file, and CROP_REQUSET_CODE routes it back to
        // onActivityResult.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        IntentUtils.getInstance().startActivityForResult(this, intent, CROP_REQUSET_CODE);
    }

    //发送Base64码至服务器
    void sendImage(Bitmap bm) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Encoded in memory as PNG, then Base64; addEncoded puts the string into the form without
        // further percent-encoding.
        bm.compress(Bitmap.CompressFormat.PNG, 60, stream);
        byte[] bytes = stream.toByteArray();
        String img = Base64.encodeToString(bytes, Base64.DEFAULT);
        Log.i("img is ", img);
        final Map<String, String> map = new HashMap<String, String>();
        map.put("method", "updateHead");
        map.put("userId", userId + "");
        String url = BaseURL.join2URL(map);//封装URL
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder().addEncoded("headImg", img).build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        final Message msg = new Message();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                msg.what = 3;
                msg.obj = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Masks the image to a circle. A filled round rect with corner radius r/2 over an r×r square
     * is a circle whose diameter r is the smaller side, and SRC_IN then keeps image pixels only
     * inside it. drawBitmap with a null source scales the whole bitmap into that square, and the
     * result stays width×height, transparent outside the circle. A 150×150 crop gives r = 150 and
     * radius 75; a 200×100 image gives a 100-pixel circle at the left with the image squeezed into
     * it.
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int r;
        if (width <= height) {
            r = width;
        } else {
            r = height;
        }
        Bitmap backgroundBm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(backgroundBm);
        Paint p = new Paint();
        p.setAntiAlias(true);
        RectF rect = new RectF(0, 0, r, r);
        // r / 2 is integer division, so r = 151 gives radius 75.
        canvas.drawRoundRect(rect, r / 2, r / 2, p);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rect, p);
        return backgroundBm;
    }

    //初始化标题栏
    void initTitle() {
        title_bar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        title_bar.setBtnLeft(R.drawable.boss_unipay_icon_back, R.string.back);
        title_bar.setTitleText(R.string.edit_title);
        // The left title button just closes the screen and leaves the preferences untouched.
        title_bar.setBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void saveBitmapFile(Bitmap bitmap) {
        // This is the same path that onActivityResult passes to sendHead; JPEG at quality 100
        // replaces any earlier file.
        File file = new File(getApplicationContext().getFilesDir() + "/head.jpg");//将要保存图片的路径
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
