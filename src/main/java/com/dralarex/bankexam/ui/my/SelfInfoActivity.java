/*
 * Shows the signed-in user's profile (avatar, nickname, phone, city, applied bank) and lets the
 * user edit it. Every onResume calls getMyInfo to fill the views. Each successful edit posts to
 * the shared FIX_INFO endpoint and then calls getMyInfo again. Avatar edits run permission check,
 * camera-or-gallery popup, crop (request code 162), multipart upload, then save the returned URL.
 * City edits chain picker names to getPri (provinceId), getCity (cityId) and fixCityName; the
 * popup fields are shared with onKeyDown so the back key closes an open popup before leaving.
 */
package com.dralarex.bankexam.ui.my;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.lljjcoder.citypickerview.widget.CityPicker;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.BaseBean;
import com.dralarex.bankexam.entity.GetCityBean;
import com.dralarex.bankexam.entity.MyInfoBean;
import com.dralarex.bankexam.entity.PriBean;
import com.dralarex.bankexam.entity.UpPicBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.http.callback.JsonCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.BitmapUtils;
import com.dralarex.bankexam.utils.GlideUtils;
import com.dralarex.bankexam.utils.PhotoUtils;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.view.CircleImageView;
import com.dralarex.bankexam.view.pop.InputNiceNamePop;
import com.dralarex.bankexam.view.pop.ShowPicPop;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Describe:考生信息选择
 */
public class SelfInfoActivity extends BaseTitleActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Clickable rows that open the editors; click() dereferences them, so initView must have bound
     * them before click() runs.
     */
    private LinearLayout ll_fix_name, ll_fix_city, ll_fix_bank;
    /**
     * tv_city and tv_bank show the placeholder "去设置" instead of an empty server value, as set in
     * getMyInfo.
     */
    private TextView tv_name, tv_phone, tv_city, tv_bank;
    private ImageView img_take_pic;
    private CircleImageView img_user;

    @Override
    protected String setTitle() {
        return "个人信息";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_self_info;
    }

    @Override
    protected void initView() {
        img_take_pic = findViewById(R.id.img_take_pic);
        ll_fix_city = findViewById(R.id.ll_fix_city);
        ll_fix_bank = findViewById(R.id.ll_fix_bank);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_city = findViewById(R.id.tv_city);
        tv_bank = findViewById(R.id.tv_bank);
        img_user = findViewById(R.id.img_user);
        ll_fix_name = findViewById(R.id.ll_fix_name);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMyInfo();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Both references are assigned together in click() or selectPicPop(); clearing them
            // after dismissal means the next click builds a fresh popup.
            if (inputNiceNamePop != null && popInputNiceName != null) {
                if (popInputNiceName.isShowing()) {
                    inputNiceNamePop.dismissPop();
                    popInputNiceName = null;
                    inputNiceNamePop = null;
                    return true;
                }
            }
            if (showPicPop != null && popShowPic != null) {
                if (popShowPic.isShowing()) {
                    showPicPop.dismissPop();
                    popShowPic = null;
                    showPicPop = null;
                    return true;
                }
            }
            // No popup is showing, so the default back handling runs.
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The nickname and bank editors share these two fields, so they always track only the most
     * recently opened InputNiceNamePop.
     */
    private InputNiceNamePop inputNiceNamePop;
    private PopupWindow popInputNiceName;
    private ShowPicPop showPicPop;
    private PopupWindow popShowPic;

    @Override
    protected void click() {
        ll_fix_name.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The callback receives the text the user confirmed and sends it as nickName.
                inputNiceNamePop = new InputNiceNamePop(SelfInfoActivity.this);
                popInputNiceName = inputNiceNamePop.showPop("昵称修改", "请输入新昵称", new InputNiceNamePop.ClickCallback() {
                    @Override
                    public void fixName(String name) {
                        fixMyInfoName(name);
                    }
                });

            }
        });
        ll_fix_bank.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Same popup as the nickname row, but the entered text is sent as applyBank.
                inputNiceNamePop = new InputNiceNamePop(SelfInfoActivity.this);
                popInputNiceName = inputNiceNamePop.showPop("报考银行修改", "请输入你报考的银行", new InputNiceNamePop.ClickCallback() {
                    @Override
                    public void fixName(String name) {
                        fixMyInfoBankName(name);
                    }
                });
            }
        });
        // Opens the province/city picker, which starts the three-request lookup chain.
        ll_fix_city.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                selectAddress();
            }
        });
        // The camera icon and the avatar both start the same permission-gated picture flow.
        img_take_pic.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                checkExternalStoragePermissions();
            }
        });
        img_user.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                checkExternalStoragePermissions();
            }
        });
    }

    /**
     * 相册回调 图片选择裁剪
     */
    private Uri imageUri1;
    /**
     * Reassigned at the start of every successful result from PhotoUtils.TakePic.fileCropUri, so
     * the cropper's output target and the file read back in case 162 are the same file.
     */
    private Uri cropImageUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            cropImageUri = Uri.fromFile(PhotoUtils.TakePic.fileCropUri);
            switch (requestCode) {
                case 160:// 跳转相册回调
                    if (PhotoUtils.hasSdcard()) {
                        // The gallery Uri is turned into a file path by PhotoUtils.getPath and
                        // parsed back; from Android N a file Uri can't be handed to another app,
                        // so it is rewrapped through the app's FileProvider authority, which must
                        // match the provider declared for the app.
                        Uri uri1 = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            uri1 = FileProvider.getUriForFile(this, "com.dralarex.bankexam.fileProvider", new File(uri1.getPath()));
                        }
                        PhotoUtils.cropImageUri(this, uri1, cropImageUri, 480, 480, 162);
                    } else {
                        showToast("设备没有SD卡！");
                    }
                    break;
                case 161:// 跳转拍照回调
                    // imageUri1 was set in takePic just before the camera launched; the camera
                    // wrote its photo there.
                    PhotoUtils.cropImageUri(this, imageUri1, cropImageUri, 480, 480, 162);
                    break;
                case 162:// 跳转截图回调
                    // The cropped bitmap is written to a new file named from
                    // Apputils.getNetTimeC() and uploaded; upPic deletes that file whether the
                    // upload succeeds or fails.
                    Bitmap bitmap1 = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                    File file = BitmapUtils.saveBitmapToFile(this, bitmap1, Apputils.getNetTimeC());
                    upPic(file);
                    break;
            }
        }
    }

    // =============================权限申请↓======================================
    public static final int WRITE_READ_PHOTO = 1;

    /**
     * EasyPermissions calls this method again once every permission for request code 1 is granted,
     * so the picture popup opens without a second tap.
     */
    @AfterPermissionGranted(WRITE_READ_PHOTO)
    private void checkExternalStoragePermissions() {
        // All three permissions must be held; if any is missing, the request covers the whole
        // array.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            selectPicPop();
        } else {
            EasyPermissions.requestPermissions(this,
                    "图片上传需要用到拍照和读写权限", WRITE_READ_PHOTO, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding the result lets EasyPermissions dispatch to onPermissionsGranted,
        // onPermissionsDenied and the annotated method; without it none of them would run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Runs when any requested permission is refused; the picture flow then simply stops.
        showToast("您已拒绝访问相册的相关权限");
    }

    /**
     * province and city hold the picker's names; provinceId and cityId hold the ids found by
     * getPri and getCity. city is shortened in place by getCity.
     */
    private String province, city, provinceId, cityId;

    //选择所在省市
    private void selectAddress() {
        // The picker opens preselected on a default location and shows only province and city
        // columns, so onSelected receives the province at index 0 and the city at index 1.
        final CityPicker cityPicker = new CityPicker.Builder(this)
                .textSize(14)
                .title("地址选择")
                .titleBackgroundColor("#FFFFFF")
                .confirTextColor("#696969")
                .cancelTextColor("#696969")
                .province("江苏省")
                .city("南京市")
                .district("江宁区")
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)//显示items的个数
                .itemPadding(10)
                .onlyShowProvinceAndCity(true)
                .build();
        cityPicker.show();
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                province = citySelected[0];
                city = citySelected[1];
                // Only the province is looked up here; the city name waits in the field until
                // getCity runs.
                getPri(province);
            }
        });
    }

    //选择拍照或者图库
    private void selectPicPop() {
        // Stored in the shared fields so onKeyDown can close this popup with the back key.
        showPicPop = new ShowPicPop(this);
        popShowPic = showPicPop.showPop(new ShowPicPop.ClickCallback() {
            @Override
            public void takePic() {
                if (PhotoUtils.hasSdcard()) {
                    File fileUri = PhotoUtils.TakePic.fileUri;
                    // The same limit as the gallery branch: below N a plain file Uri, from N a
                    // FileProvider Uri.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        imageUri1 = Uri.fromFile(fileUri);
                        // Camera results come back as request code 161; the last argument is true
                        // only on this pre-N branch.
                        PhotoUtils.takePicture(SelfInfoActivity.this, imageUri1, 161, fileUri.getAbsolutePath(), true);
                    } else {
                        //7.0以上使用FileProvider
                        imageUri1 = FileProvider.getUriForFile(SelfInfoActivity.this, "com.dralarex.bankexam.fileProvider", fileUri);
                        PhotoUtils.takePicture(SelfInfoActivity.this, imageUri1, 161, fileUri.getAbsolutePath(), false);
                    }

                } else {
                    ToastUtils.showShort("设备没有SD卡！");
                }
            }

            @Override
            public void nativePic() {
                // The gallery result arrives in onActivityResult as request code 160.
                PhotoUtils.openPic(SelfInfoActivity.this, 160);
            }
        });
    }

    public void getMyInfo() {
        // Posts the session key; on code 200 fills all five views from data.response, otherwise
        // toasts the first server message.
        OkGo.<ResponseDataModel<MyInfoBean>>post(HttpAddress.GET_MY_INFO)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .execute(new DialogCallback<ResponseDataModel<MyInfoBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<MyInfoBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            GlideUtils.glideUserIconImage(SelfInfoActivity.this, response.body().data.response.avatar, img_user);
                            tv_name.setText(response.body().data.response.nickName);
                            tv_phone.setText(response.body().data.response.mobile);
                            tv_city.setText(Apputils.isEmpty(response.body().data.response.cityName) ? "去设置" : response.body().data.response.cityName);
                            tv_bank.setText(!Apputils.isEmpty(response.body().data.response.applyBank) ? response.body().data.response.applyBank : "去设置");
                        } else {
                            // The first server message is used when the list is non-empty;
                            // otherwise null is passed, as in every other failure branch in this
                            // class.
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<MyInfoBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void fixMyInfoName(String name) {
        // Sends only nickName and the session key; the shared FIX_INFO endpoint tells fields apart
        // by parameter name, and success re-reads the profile instead of updating the view
        // directly.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.FIX_INFO)
                .tag(this)
                .params("nickName", name)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            ToastUtils.showShort("信息修改成功");
                            getMyInfo();
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void fixMyInfoBankName(String bankName) {
        // Same request shape as fixMyInfoName, but the entered text goes in applyBank.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.FIX_INFO)
                .tag(this)
                .params("applyBank", bankName)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            ToastUtils.showShort("信息修改成功");
                            getMyInfo();
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * Drops one trailing administrative suffix so the picker's name can match the server's
     * spelling, e.g. "江苏省" becomes "江苏" and "北京市" becomes "北京". It then loads the full province
     * list and takes provinceId from the first row whose name contains the shortened text.
     */
    private void getPri(String pri) {
        String finalPri = pri;
        if (pri.endsWith("省") || pri.endsWith("市") || pri.endsWith("区") || pri.endsWith("县") || pri.endsWith("街道")) {
            finalPri = pri.substring(0, pri.length() - 1);
        }
        // finalPri is reassigned above, so this unchanged copy is what the anonymous callback
        // captures.
        String finalPri1 = finalPri;
        OkGo.<ResponseDataModel<PriBean>>post(HttpAddress.GET_PRI)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .execute(new JsonCallback<ResponseDataModel<PriBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<PriBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            // The first matching row wins and starts getCity; if no row matches,
                            // the chain ends with no message and nothing is saved.
                            for (int i = 0; i < response.body().data.response.rows.size(); i++) {
                                if (response.body().data.response.rows.get(i).province.contains(finalPri1)) {
                                    provinceId = response.body().data.response.rows.get(i).provinceId;
                                    getCity(provinceId);
                                    break;
                                }
                            }
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<PriBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * Shortens the city field the same way, e.g. "南京市" becomes "南京", then asks for the cities of
     * the given provinceId. It uses the first row whose name contains that text, and an unmatched
     * city ends the chain silently.
     */
    private void getCity(String pri) {
        if (city.endsWith("省") || city.endsWith("市") || city.endsWith("区") || city.endsWith("县") || city.endsWith("街道")) {
            city = city.substring(0, city.length() - 1);
        }
        OkGo.<ResponseDataModel<GetCityBean>>post(HttpAddress.GET_CITH)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("provinceId", pri)
                .execute(new JsonCallback<ResponseDataModel<GetCityBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<GetCityBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            for (int i = 0; i < response.body().data.response.rows.size(); i++) {
                                if (response.body().data.response.rows.get(i).city.contains(city)) {
                                    cityId = response.body().data.response.rows.get(i).cityId;
                                    // The provinceId comes from getPri and is passed through
                                    // unchanged, so province and city are saved together in one
                                    // update.
                                    fixCityName(pri, cityId);
                                    break;
                                }
                            }

                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<GetCityBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * Saves both ids in one FIX_INFO request; the refreshed profile then shows the server's
     * cityName for them.
     */
    private void fixCityName(String pri, String cityId) {
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.FIX_INFO)
                .tag(this)
                .params("provinceId", pri)
                .params("cityId", cityId)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            ToastUtils.showShort("信息修改成功");
                            getMyInfo();
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * Uploads the cropped file as multipart with type "1"; this request carries no session key. On
     * success the returned URL is saved as the avatar by fixMyInfoPic.
     */
    private void upPic(File file) {
        OkGo.<ResponseDataModel<UpPicBean>>post(HttpAddress.UP_PIC)
                .tag(this)
                .params("file", file)
                .params("type", "1")
                .isMultipart(true)
                .execute(new DialogCallback<ResponseDataModel<UpPicBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<UpPicBean>> response) {
                        // The local crop file is removed before the body is checked, and again in
                        // onError, so no result leaves it behind.
                        Apputils.deleteDirWihtFile(file);
                        if (response.body() != null && response.body().code == 200) {
                            fixMyInfoPic(response.body().data.response.url);
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<UpPicBean>> response) {
                        Apputils.deleteDirWihtFile(file);
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void fixMyInfoPic(String url) {
        // Saves the uploaded image's URL as avatarUrl; the getMyInfo refresh then loads it into
        // img_user through GlideUtils.
        OkGo.<ResponseDataModel<UpPicBean>>post(HttpAddress.FIX_INFO)
                .tag(this)
                .params("avatarUrl", url)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .execute(new JsonCallback<ResponseDataModel<UpPicBean>>() {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<UpPicBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            ToastUtils.showShort("信息修改成功");
                            getMyInfo();
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<UpPicBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }
}
