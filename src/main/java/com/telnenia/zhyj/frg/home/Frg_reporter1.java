/*
 * Lets a reporter send a title, a text and one or more picked photos or videos to the server.
 * Tapping the grid opens the media picker, after first offering a login if there is no selection
 * yet and the stored login state is false. onActivityResult takes in the returned selection and
 * builds a new grid adapter. Submit checks both fields and the selection, then doUpload posts the
 * files as multipart with the text fields in the URL. handler receives the OkHttp callbacks,
 * dismisses the progress dialog and clears the form on success. userId and isLogin are read from
 * the userInfo preferences by initData, which onResume calls every time.
 */
package com.telnenia.zhyj.frg.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnenia.zhyj.R;
import com.telnenia.zhyj.adp.ReportGridViewAdp;
import com.telnenia.zhyj.anim.CustomAnim;
import com.telnenia.zhyj.aty.LoginActivity;
import com.telnenia.zhyj.myview.BaseFragment;
import com.telnenia.zhyj.slideaty.IntentUtils;
import com.telnenia.zhyj.tools.BaseURL;
import com.telnenia.zhyj.tools.LogUtil;
import com.telnenia.zhyj.tools.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.activities.MediaPickerActivity;

//记者上报
public class Frg_reporter1 extends BaseFragment {

    @BindView(R.id.et_title)
    EditText et_title;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.gv_reporter)
    GridView gv_reporter;
    @BindView(R.id.btn_comit)
    Button btn_comit;

    ProgressDialog progressDialog;
    ReportGridViewAdp adapter;
    /**
     * Request code that ties the picker's result to onActivityResult.
     */
    public static final int REQUEST_MEDIA = 100;
    /**
     * Null until the first confirmed pick. While it is null, a grid tap checks login before
     * opening the picker.
     */
    private List<MediaItem> mMediaSelectedList;

    SharedPreferences preferences;
    int userId;

    boolean isLogin;
    @Override
    protected int getLayoutId() {
        return R.layout.frg_reporter;
    }

    @Override
    protected void initView() {
        // Until a pick is made, the adapter is given a null list.
        adapter=new ReportGridViewAdp(getActivity(),mMediaSelectedList,false);
        gv_reporter.setAdapter(adapter);

        gv_reporter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mMediaSelectedList==null){
                    //进入选择页面
                    if(!isLogin){
                        showDialog();
                    }else{
                        openSelect();
                    }
                }else{
                    // With n items selected, only the tile at position n, just after the last
                    // item, reopens the picker, and taps on chosen items do nothing. With 3 items,
                    // only position 3 opens it.
                    if(position==mMediaSelectedList.size()){
                        //进入选择页面
                        openSelect();
                    }
                }

            }
        });
    }

    @Override
    protected void initData() {
        preferences=getActivity().getSharedPreferences("userInfo",Activity.MODE_PRIVATE);
        // When nothing is stored, userId is 0 and isLogin is false.
        userId=preferences.getInt("userId",0);
        isLogin=preferences.getBoolean("state",false);
    }

    @OnClick({ R.id.btn_comit,R.id.btn_cancle })
    void doClick(View view){
        switch (view.getId()) {
            case R.id.btn_cancle:
                // The selection is null if nothing was picked. Clearing keeps the same list
                // object, so afterwards it is empty rather than null.
                if(mMediaSelectedList!=null){
                    mMediaSelectedList.clear();
                }
                adapter.notifyDataSetChanged();
                ToastUtils.showShort(getActivity(),"已清空!");
                break;
            case R.id.btn_comit:
                CustomAnim ca=new CustomAnim();
                ca.setDuration(500);
                // The checks run title, then content, then files. The first one that fails plays
                // ca on its view, shows a toast and stops the submit.
                if(et_title.getText().toString().trim().equals("")){
                    et_title.startAnimation(ca);
                    ToastUtils.showShort(getActivity(),"您的输入有空!");
                    return;
                }
                if(et_content.getText().toString().trim().equals("")){
                    et_content.startAnimation(ca);
                    ToastUtils.showShort(getActivity(),"您的输入有空!");
                    return;
                }
                //上传多个文件
                List<File> list=new ArrayList<>();
                if(mMediaSelectedList==null||mMediaSelectedList.size()==0){
                    ToastUtils.showShort(getActivity(),"您还没有选择文件");
                    btn_comit.startAnimation(ca);
                    return;
                }
                for(MediaItem mediaItem:mMediaSelectedList){
                    LogUtil.i("media is -->"+mediaItem.toString());
                    // Each file is built from the picked item's original path, not the cropped
                    // one.
                    File file=new File(mediaItem.getPathOrigin(getActivity()));
                    list.add(file);
                    LogUtil.i("file name is:"+file.getName());
                }
                // Only the first file's suffix is sent: picking clip.mp4 and then photo.jpg sends
                // mp4.
                String type=getExtensionName(list.get(0).getName());
                LogUtil.i("type is:"+type);
                doUpload(list,type);
                break;
        }
    }

    void openSelect(){
        ToastUtils.showShort(getActivity(),"请选择:");
        MediaOptions options = new MediaOptions.Builder().canSelectBothPhotoVideo().canSelectMultiPhoto(true).canSelectBothPhotoVideo().setMediaListSelected(mMediaSelectedList).build();
        if (options != null) {
            MediaPickerActivity.open(getActivity(), REQUEST_MEDIA,options);//打开媒体选择页选择图片和视频
        }
    }

    /**
     * Expects a non-empty files list; doClick calls it only after checking that.
     */
    void doUpload(List<File> files,String type){
        //显示ProgressDialog
        progressDialog = ProgressDialog.show(getActivity(), "", "上载中...请稍后");
        // Touching outside only hides the dialog. The request keeps going, and handler still calls
        // dismiss when it ends.
        progressDialog.setCanceledOnTouchOutside(true);
        //上传数据
        Map<String,String> map=new HashMap<>();
        map.put("method","peopleReporter");
        map.put("title",et_title.getText().toString().trim());
        map.put("content",et_content.getText().toString().trim());
        map.put("userId",""+userId);
        map.put("fileFormat",type);//传入第一个file的后缀
        // The text fields travel in the query string built by join2URL; only the files go in the
        // body.
        String url= BaseURL.join2URL(map);
        MultipartBody.Builder builder=new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for(File f:files){
            RequestBody fileBody=RequestBody.create(MediaType.parse("application/octet-stream"),f);
            // Every file uses the same form name, files, and a generic binary type, so the server
            // receives them as one repeated field.
            builder.addFormDataPart("files",f.getName(),fileBody);
        }
        Request request=new Request.Builder().url(url).post(builder.build()).build();
        OkHttpClient client=new OkHttpClient();
        Call call=client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg=new Message();
                msg.what=2;
                try {
                    msg.obj=response.body().string();
                } catch (IOException e) {
                    // A body that cannot be read is reported the same way as a network failure.
                    msg.what=1;
                }
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * Message 1 means network failure and 2 carries the response body. Both dismiss the dialog;
     * only a body whose state is true clears the form. Once the fragment has left its activity,
     * messages are dropped.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(getActivity()==null){
                return;
            }
            switch (msg.what){
                case 1:
                    progressDialog.dismiss();
                    ToastUtils.showShort(getActivity(),"网络连接失败");
                    break;
                case 2:
                    progressDialog.dismiss();
                    try {
                        JsonObject jo=new JsonParser().parse((String) msg.obj).getAsJsonObject();
                        // A state of false shows the server's message and keeps the form. A
                        // missing state or message, or a body that is not JSON, falls into the
                        // catch.
                        if(!jo.get("state").getAsBoolean()){
                            ToastUtils.showShort(getActivity(),jo.get("message").getAsString());
                            break;
                        }
                    }catch (Exception e){
                        ToastUtils.showShort(getActivity(),R.string.dataerrer);
                        break;
                    }
                    // Success clears the selection in place and empties both text fields.
                    mMediaSelectedList.clear();
                    adapter.notifyDataSetChanged();
                    et_title.setText("");
                    et_content.setText("");
                    String result=(String) msg.obj;
                    ToastUtils.showShort(getActivity(),"上传成功!");
                    LogUtil.i(result);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MEDIA && resultCode == Activity.RESULT_OK) {
            // Only a confirmed pick replaces the selection; backing out keeps it.
            mMediaSelectedList = MediaPickerActivity.getMediaItemSelected(data);
            if (mMediaSelectedList != null) {
                for (MediaItem mediaItem : mMediaSelectedList) {
                    LogUtil.i("type is-->"+mediaItem.getType());
                    String info = String.format("Original Uri [%s]\n" +
                                    "Original Path [%s] \n\n" +
                                    "Cropped Uri [%s] \n" + "Cropped Path[%s]",
                            mediaItem.getUriOrigin(),
                            mediaItem.getPathOrigin(getActivity()),
                            mediaItem.getUriCropped(),
                            mediaItem.getPathCropped(getActivity())
                    );

                    LogUtil.i("get data is--->:"+info);
                }
                // A new adapter is built over the returned list, replacing the old one instead of
                // notifying it.
                adapter=new ReportGridViewAdp(getActivity(),mMediaSelectedList,false);
                gv_reporter.setAdapter(adapter);
            } else {
                LogUtil.i("error to get media , null");
            }
        }
    }

    //获取文件后缀名
    public String getExtensionName(String filename) {
        // a.b.jpg gives jpg. A name with no dot, or one that ends in a dot such as report., comes
        // back whole, and null or empty input is returned as given.
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot >-1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    /**
     * The positive button opens LoginActivity. isLogin is not changed here; onResume rereads it
     * when the fragment comes back.
     */
    void showDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setMessage("你还没有登录,是否登录?");
        builder.setTitle("提示");
        builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //跳转到登录
                IntentUtils.getInstance().startActivity(getActivity(),new Intent(getActivity(),LoginActivity.class));
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads userId and the login flag, so after returning from LoginActivity the next grid
        // tap can open the picker.
        initData();
    }
}
