/*
 * Hosts the app's four main tabs in a pager that cannot be swiped, so pages change only through
 * the bottom tab bar. The first time the window gains focus, it runs a one-time version check. If
 * the server reports an update with a download URL, the result is kept in updateBean and storage
 * permission is checked or requested. Only after that is the update popup shown, and its install
 * callback hands the downloaded APK to the system installer. Back presses first close the class
 * tab's pay popup, then the update popup, unless the update is forced.
 */
package com.dralarex.bankexam.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.UpdateBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.listener.MyPageChnageListtener;
import com.dralarex.bankexam.ui.allclass.HomeClassFragment;
import com.dralarex.bankexam.ui.allclass.HomeClassInnerPayFragment;
import com.dralarex.bankexam.ui.allques.HomeAllQuesFragment;
import com.dralarex.bankexam.ui.home.HomeFragment;
import com.dralarex.bankexam.ui.my.MyFragment;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.view.HomeBottomTab;
import com.dralarex.bankexam.view.NoScrollViewPager;
import com.dralarex.bankexam.view.pop.HomeUpdatePop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 主流程页面
 */
public class MainActivity extends BaseTitleActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Swiping is turned off in initView and initVp, so this pager changes page only when the
     * bottom tab bar tells it to.
     */
    private NoScrollViewPager vp_home;
    private HomeBottomTab home_tab_bottom;
    /**
     * Pages are kept in tab order: 0 home, 1 course, 2 question bank, 3 my. The page listener
     * casts by these indices, so any reordering must be matched there.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * This field and homeUpdatePop are set together in updateApk and cleared together when back
     * dismisses the popup. When both are null, no update popup is active.
     */
    private PopupWindow popHomeUpdate;
    private HomeUpdatePop homeUpdatePop;

    /**
     * Set from updateBean.needForce in updateApk. While it is true, back cannot close the update
     * popup.
     */
    private boolean isForce = false;
    private Handler handler = new Handler();

    @Override
    protected void initView() {
        home_tab_bottom = findViewById(R.id.home_tab_bottom);
        vp_home = findViewById(R.id.vp_home);
        vp_home.setScanScroll(false);
        initVp();
        initBottomTab();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // When dismissPop returns true it has closed a popup, and the back press is consumed
            // here.
            if (HomeClassInnerPayFragment.dismissPop()) {
                return true;
            }
            // A forced update swallows back so the popup stays up. Otherwise the popup is
            // dismissed and both references are dropped, so the next back press falls through to
            // normal handling.
            if (homeUpdatePop != null && popHomeUpdate != null && popHomeUpdate.isShowing()) {
                if (isForce) {// 有强制更新，跳过
                    return true;
                } else {
                    homeUpdatePop.dismissPop();
                    popHomeUpdate = null;
                    homeUpdatePop = null;
                    return true;
                }
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * Focus changes fire many times, for example when dialogs close or the user returns from
     * another app. This flag limits the update check to one run per activity instance.
     */
    private boolean hasUpdateFocus = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (! hasUpdateFocus) {
            hasUpdateFocus = true;
            updateAppVersion();// 更新检测
        }
    }

    @Override
    protected void click() {
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    private void initVp() {
        vp_home = findViewById(R.id.vp_home);
        vp_home.setScanScroll(false);
        fragments.add(HomeFragment.newInstance());//首页
        fragments.add(HomeClassFragment.newInstance());// 课程
        fragments.add(HomeAllQuesFragment.newInstance());// 题库
        fragments.add(MyFragment.newInstance());//我的

        vp_home.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return "标题";
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position );
            }

            // 重建后 pager 显示的是恢复的 Fragment，记下它们以便切换标签时刷新
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                // FragmentPagerAdapter calls getItem only when the fragment manager holds no
                // fragment for that position. After recreation, the fragments created in initVp
                // are never attached.
                fragments.set(position, fragment);
                return fragment;
            }
        });

        // A limit of 4 keeps all four pages alive, so switching tabs never destroys them. This is
        // why select() reloads data instead of relying on page creation.
        vp_home.setOffscreenPageLimit(4);
        vp_home.setCurrentItem(0);
        vp_home.addOnPageChangeListener(new MyPageChnageListtener() {
            @Override
            protected void select(int position) {
                // Selecting the course tab (position 1) triggers no refresh.
                if (position == 0) {
                    ((HomeFragment) fragments.get(0)).loadData();// 刷新首页消息
                } else if (position == 2) {
                    ((HomeAllQuesFragment) fragments.get(2)).loadData();
                } else if (position == 3) {
                    ((MyFragment) fragments.get(3)).loadData();
                }
            }
        });
    }

    private void initBottomTab() {
        home_tab_bottom = findViewById(R.id.home_tab_bottom);
        // The callback is empty, so a tab selection has an effect only through the pager that
        // bindData is given.
        home_tab_bottom.bindData(vp_home, new HomeBottomTab.SelectCallback() {
            @Override
            public void selectWhichTab(int pos) {

            }
        });
    }

    // 存储权限的校验
    public static final int WRITE_READ_PHOTO = 1; // 读写权限

    // 判断是否有读写权限
    @AfterPermissionGranted(WRITE_READ_PHOTO)
    private void checkExternalStoragePermissions() {
        // Both read and write storage permissions must be held before the update popup is shown.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // 已经有权限了，执行更新
            updateApk();
        } else {// 没有该权限，则先让用户申请该权限
            // After the user grants the permissions, @AfterPermissionGranted(WRITE_READ_PHOTO)
            // makes EasyPermissions call this method again. On that second call hasPermissions
            // passes and updateApk runs.
            EasyPermissions.requestPermissions(this, "检测到当前有新版本，更新功能需要用到读写权限", WRITE_READ_PHOTO, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is forwarded so that EasyPermissions can dispatch to onPermissionsGranted or
        // onPermissionsDenied and rerun the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showToast("您已拒绝访问相册的相关权限");
    }

    /**
     * Assigned only in the success branch of updateAppVersion, just before the permission check.
     * updateApk reads it, so it must be set before updateApk runs.
     */
    private UpdateBean.ResponseBean updateBean;

    // 更新下载
    private void updateApk() {
        // Only needForce == 1 makes the update forced. Any other value, for example 0 or 2, lets
        // back dismiss the popup.
        isForce = updateBean.needForce == 1 ? true : false;
        homeUpdatePop = new HomeUpdatePop(this);
        popHomeUpdate = homeUpdatePop.showPop(updateBean, new HomeUpdatePop.ClickCallback() {

            // 点击了安装
            @Override
            public void toInstall(final String filePath) {
                // The work is posted to a handler created with the activity on the main thread.
                // Dismissing the popup and starting the installer therefore run there, whatever
                // thread calls toInstall.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        homeUpdatePop.dismissPop();// 隐藏提示开始下载
                        File apkFile = new File(filePath);
                        // A path that does not end in .apk is ignored without feedback, after the
                        // popup has already been dismissed.
                        if (!apkFile.getPath().endsWith(".apk")) {
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri apkUri = FileProvider.getUriForFile(MainActivity.this, "com.dralarex.bankexam.fileProvider", apkFile);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        } else {
                            // Before Android 7, the installer accepts a plain file URI, so no
                            // grant is needed.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        }
                        startActivity(intent);
                    }
                });
            }
        });
    }

    private void updateAppVersion() {
        // The version code and type are sent twice: as form parameters, which isSpliceUrl appends
        // to the URL, and in the JSON body. appId travels only in the JSON body, and sessionKey
        // only in the parameters.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", "1");
        jsonObject.addProperty("appId", "YOUR_APP_ID");
        jsonObject.addProperty("currentVersion", Apputils.getVersionCode(this));
        OkGo.<ResponseDataModel<UpdateBean>>post(HttpAddress.UPDETA_VERSION)
                .tag(this)
                .isSpliceUrl(true)
                .isMultipart(true)
                .params("type","1")
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("currentVersion", Apputils.getVersionCode(this))
                .upJson(jsonObject.toString())
                .execute(new DialogCallback<ResponseDataModel<UpdateBean>>(this) {

                    @Override
                    public void onSuccess(Response<ResponseDataModel<UpdateBean>> response) {
                        // The popup appears only when code is 200, data.response is present,
                        // needUpdate is nonzero and url is non-empty. Any other reply does
                        // nothing.
                        if (response.body() != null && response.body().code == 200) {
                            if (response.body().data != null && response.body().data.response != null) {
                                if (response.body().data.response.needUpdate != 0 && !Apputils.isEmpty(response.body().data.response.url)) {// 更新版本
                                    updateBean = response.body().data.response;
                                    checkExternalStoragePermissions();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<UpdateBean>> response) {
                        // The failure only shows a toast. The check is not retried, because
                        // hasUpdateFocus is already true.
                        Apputils.toastApiError(null);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
