/*
 * Static helpers shared across the app for device and package info, keyboard and view sizing,
 * cache size and deletion, number, date and duration formatting, a preference-backed search
 * history, home-menu routing, and answer-state styling. Most methods stand alone, but several form
 * chains: getTotalCacheSize sums folders with getFolderSize and formats the total with
 * getFormatSize; clearAllCache recurses through deleteDir; goHomeFunction may call getExamIds,
 * which stores the fetched question IDs through ExamBean and then opens ExamActivity.
 * saveBitmapInXc picks the image-saving path by API level. loadWebSetting installs a client whose
 * page-finished callback runs webParamsReset. The class keeps no mutable state of its own; its
 * fields are string and int values.
 */
package com.dralarex.bankexam.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.MyApp;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.AllQuesIdListByExamIdBean;
import com.dralarex.bankexam.entity.ErrorHisDetailsBean;
import com.dralarex.bankexam.entity.HomeApiBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.ui.allclass.details.KcDetailsActivity;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.ui.home.everydayexam.EveryDayExamActivity;
import com.dralarex.bankexam.ui.home.examdate.ExamDateActivity;
import com.dralarex.bankexam.ui.home.other.BkznActivity;
import com.dralarex.bankexam.ui.home.other.LnztActivity;
import com.dralarex.bankexam.ui.home.other.ZxxzActivity;
import com.dralarex.bankexam.ui.home.other.mkds.MkdsActivity;
import com.dralarex.bankexam.ui.other.WebActivity;
import com.dralarex.bankexam.view.LollipopFixedWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Apputils {

    public static String APP_SHAREDPREFERENCES_NAME =
            "youngershop";

    /**
     * Compares the main looper's thread ID with the calling thread's ID, so it is true only when
     * called on the UI thread.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    /**
     * Reads the versionCode of this app's own package; if the lookup throws NameNotFoundException,
     * packInfo stays null and 0 is returned.
     */
    public static int getVersionCode(Activity context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int versionCode = 0;
        if (packInfo != null) {
            versionCode = packInfo.versionCode;
        }
        return versionCode;
    }

    /**
     * 跳转拨号界面
     *
     * @param phone
     * @param activity
     */
    public static void callPhone(String phone, Context activity) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        activity.startActivity(intent);
    }

    /**
     * 隐藏键盘
     *
     * @param context
     * @param editText
     */
    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from the given EditText, so it must be attached to a window for the hide
        // request to reach the keyboard.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);// 强制隐藏键盘

    }

    /**
     * 计算乘法或除法
     *
     * @param a
     * @param b
     * @param isSum
     * @return
     */
    public static float multiplyOrDivide(String a, String b, boolean isSum) {
        // Both strings must be valid decimal text, or the BigDecimal constructor throws
        // NumberFormatException; the float result drops precision only at the end.
        BigDecimal a1 = new BigDecimal(a);
        BigDecimal b1 = new BigDecimal(b);

        //乘法：
        if (isSum) {
            // Despite the flag name, true selects multiplication: "2.5" and "4" give 10.0.
            return a1.multiply(b1).floatValue();
            //除法：
        } else {
            /**
             * divide第一参数是被除数，第二个参数是除数
             * 第三个参数是相除后小数点后面保留的位数
             * 第四个参数就是保留的方式
             * 四舍五入
             */
            return a1.divide(b1, 3, BigDecimal.ROUND_HALF_UP).floatValue();
        }
    }

    /**
     * 处理数字
     *
     * @param s
     * @return
     */
    public static String stringDelectZero(String s) {
        String value = s;
        // Null or empty input becomes "0" before any splitting.
        if (Apputils.isEmpty(s)) {
            return "0";
        }
        // Drops a fractional part that is all zeros: "12.00" splits into "12" and "00", parseInt
        // gives 0 and "12" is returned, while "12.50" is returned unchanged.
        if (value.contains(".")) {
            String[] split = value.split("\\.");
            if (split[1].length() > 0) {
                if (Integer.parseInt(split[1]) == 0) {
                    value = split[0];
                }
            } else {
                value = split[0];
            }
        }

        return value;
    }

    /**
     * 设置功能区域高度
     *
     * @param view
     * @param length
     */
    public static void setFunctionHeight(GridView view, int length) {
        // 获得LinearLayout的布局控制器
        if (view.getParent() instanceof LinearLayout) {
            // Only the params object's height is set here, which assumes the GridView sits in a
            // LinearLayout; any other parent leaves the view untouched.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
                    .getLayoutParams();

            // 这里以一行显示4个gridView为例，用长度除以4，自己按自己的意愿设置

            int rowHeight = DensityUtil.dip2px(view.getContext(), 80);

            // Rows are counted four items per row, rounding up: 9 items give 2 full rows plus 1
            // partial, so the height is 3 × 80dp converted to pixels.
            int remainder = length % 4;
            int fullRows = length / 4;
            params.height = (fullRows +
                    (remainder == 0 ? 0 : 1)) * rowHeight;
        }

    }

    /**
     * 清除所有缓存
     */
    public static void clearAllCache(Context context) {
        // Internal cache is always cleared; external cache only when the storage state is
        // MEDIA_MOUNTED.
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * 递归删除地文件夹
     *
     * @param dir
     * @return
     */
    private static boolean deleteDir(File dir) {
        // Depth-first removal: children are deleted before their parent, because File.delete fails
        // on a non-empty directory.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                // The first child that fails to delete stops the walk and makes the whole call
                // return false; siblings after it are left in place.
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Any exception while measuring is caught here, so a partial or zero total is still formatted
     * and returned rather than thrown.
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = 0;
        try {
            cacheSize = getFolderSize(context.getCacheDir());
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))//判断当前内存卡是否存在
                cacheSize += getFolderSize(context.getExternalCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getFormatSize(cacheSize);
    }

    // 获取文件大小
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // Recurses into subfolders and adds plain file lengths; an exception anywhere inside
            // is caught, so the sum collected so far is returned.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 将字节数格式化为带KB/MB/GB/TB的字符串
     * @param size 字节数
     * @return 计算好的带KB/MB/GB/TB的字符串
     */
    public static  String getFormatSize(double size) {
        // Each step divides by 1024 and stops at the first unit where the value is at least 1:
        // 1536 bytes give 1.5 KB, shown as "1.50KB"; under 1024 bytes returns "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString keeps the printed decimal form, then setScale rounds
            // to two places half-up.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        // The TB case passes the double straight to BigDecimal, then rounds to two places the same
        // way.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

    /**
     * Returns a fixed list of ten labels: the same five entries added twice in the same order.
     */
    public static List<String> getTestStringList() {
        List<String> testList = new ArrayList<>();
        testList.add("EPI文");
        testList.add("EPI理");
        testList.add("英语");
        testList.add("经济金融");
        testList.add("营销管理");
        testList.add("EPI文");
        testList.add("EPI理");
        testList.add("英语");
        testList.add("经济金融");
        testList.add("营销管理");
        return testList;
    }


    /**
     * 将字符串转为时间戳
     *
     * @param
     * @return
     */
    public static String dateToStamp(String time) throws ParseException {
        // Parses in the device's default time zone, so the same text maps to different instants on
        // devices set to different zones.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = simpleDateFormat.parse(time);// 用simpleDateFormat的parse()方法生成Date
        String times = String.valueOf(date.getTime());// 拿到Date的getTime默认是13位
        // getTime gives milliseconds; a 13-digit value is cut to its first 10 digits, which equals
        // whole seconds since the epoch.
        if (times.length() == 13) {// 如果是13位的
            times = times.substring(0, 10);// substring()方法截取位数
        }
        return times;
    }

    /**
     * appheader
     * 0 设备 1 android 2 ios 3 微信 4 第三方
     *
     * @param mContext
     * @return
     */
    public static String getAppHeader(Context mContext) {
        // Builds a comma-separated value whose first field is "0", the device code per the doc
        // comment above, followed by the OS release and a trailing comma.
        StringBuffer buffer = new StringBuffer();
        buffer.append("0").append(",");
        buffer.append(Build.VERSION.RELEASE).append(",");
        return buffer.toString();
    }


    public static boolean isPhone(String phone) {
        if (phone == null || phone.equals("")) {
            return false;
        }
        // Accepts exactly 11 characters; the regex then requires a leading 1 followed by ten
        // digits.
        if (phone.length() != 11) {
            return false;
        }

        String regex = "^(1)\\d{10}$";

        return phone.matches(regex);
    }

    public static String getNetTimeC() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        // Formats the current instant as wall-clock text in GMT+08, then dateToStamp parses that
        // text in the device's default zone; the seconds returned match the real current instant
        // only when the device zone is GMT+08, and differ by the zone offset otherwise.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        try {
            return dateToStamp(simpleDateFormat.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only if dateToStamp throws ParseException.
        return "";
    }


    /**
     * 提示接口调用的错误信息
     */
    public static void toastApiError(String message) {
        // A null or empty message is replaced by a generic API-error text so the toast is never
        // blank.
        if (message == null || message.equals("")) {
            message = "接口调用异常";
        }
        ToastUtils.showShort(message);
    }

    public static boolean isEmpty(String data) {
        return data == null || data.equals("");
    }

    public static final String TEST_IMG_URL = "https://img-blog.csdnimg.cn/cc287d5f5b924061bae3bd2d76925cc0.png";


    public static final int PAGE_SIZE = 10;

    /**
     * 转换成中文大写数字
     */
    public static String changeChinese(String num) {
        // Maps each nonzero digit to its numeral plus a place unit picked by its distance from the
        // right end; zero digits are skipped entirely. For "12", '1' gets unit[1] and '2' gets
        // unit[0], giving 一十二; "105" gives 一百五.
        String[] core = {"一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String[] unit = {"", "十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千", "万亿"};
        char[] array = num.toCharArray();
        int length = array.length;
        String res = "";
        for (int i = 0; i < length; i++) {
            // Assumes every character is an ASCII digit; other characters give an out-of-range
            // index into core.
            int n = array[i] - '0';
            if (n != 0) {
                res += (core[n - 1] + unit[length - i - 1]);
            }
        }

        return res;
    }

    /**
     * Every occurrence of content in text is wrapped in a coloured font tag for HTML rendering;
     * null or empty content returns text unchanged.
     */
    public static String getHtmlTex(String text, String content) {
        if (content == null || content.equals("")) {
            return text;
        }
        String html = text.replace(content, "<font color='#8CC63F'>" + content
                + "</font>");

        return html;
    }


    /**
     * Wraps the whole content in a font tag with a fixed colour.
     */
    public static String getHtmlTexReply(String content) {
        return "<font color='#b2b2b2'>" + content
                + "</font>";
    }

    /**
     * The bundle is optional; when null the target activity is started without extras.
     */
    public static void changeAct(Bundle bundle, Activity mContext,
                                 Class<?> clss) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(mContext, clss);
        mContext.startActivity(intent);
    }

    public static void changeAct(Activity mContext, Class<?> clss) {
        Intent intent = new Intent();
        intent.setClass(mContext, clss);
        mContext.startActivity(intent);
    }

    /**
     * 递归方式删除文件夹
     *
     * @param path 文件夹路径
     */
    public static void deleteDirWihtFile(File path) {
        // Silently returns for null, missing or non-directory paths, so callers can pass any File.
        if (path == null || !path.exists() || !path.isDirectory()) { // 判断是否是文件夹
            return;
        }
        File[] tempList = path.listFiles();
        // Files are deleted directly and subdirectories recursively, then the now-empty folder
        // itself; results of each delete are ignored.
        for (File temp : tempList) { // 遍历文件夹下的文件
            if (temp.isFile()) {
                temp.delete(); // 删除文件
            } else if (temp.isDirectory()) { // 如果是子文件夹
                deleteDirWihtFile(temp); // 递归删除
            }
        }

        path.delete(); // 删除文件夹
    }


    /**
     * 获取非空参数的个数
     *
     * @param param
     * @return
     */
    public static int getNum(String... param) {
        // Counts arguments that are neither null nor empty; calling with no arguments returns 0.
        int count = 0;
        for (int j = 0; j < param.length; j++) {
            if (!isEmpty(param[j])) {
                count++;
            }
        }
        return count;
    }

    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
        // Returns the default display's width in pixels through the deprecated Display.getWidth
        // call.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 让输入框获取焦点并弹出软键盘
     *
     * @param activity
     * @param editText
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        // The field must be focusable and hold focus before showSoftInput, which targets the
        // focused view; the window mode then asks for the keyboard to stay visible.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    public static String getNiceName(String names) {
        // Null or empty names are shown as a fixed placeholder label instead.
        return isEmpty(names) ? "未知用户" : names;
    }


    /**
     * 保存搜搜历史
     *
     * @param searchContent
     */
    public static void saveSearchVillagrHis(Activity context, String searchContent) {
        // History is one "&"-joined string under the key "villiage_his", newest entry first, each
        // entry followed by "&".
        String prestr = SpSaveUtil.getString(context, "villiage_his", ""); //保存上一条搜搜历史
        String[] split = prestr.split("&");

        boolean isHave = false;
        // The loop checks every entry without breaking, so isHave is true if the term appears
        // anywhere.
        for (int i = 0; i < split.length; i++) {  //遍历去重
            if (split[i].equals(searchContent)) {
                isHave = true;
            }
        }

        // An existing term is moved to the front: with stored "b&a&" and term "a", the "a&" is
        // removed and prepended, giving "a&b&".
        if (isHave) { //如果有 将该词删除并且添加到第一个
            String newStr = searchContent + "&" + prestr.replace(searchContent + "&", "");
            SpSaveUtil.putString(context, "villiage_his", newStr);
        } else {
            // A new term with 15 or more stored entries keeps only the first 14, so after
            // prepending the list holds 15; an empty store splits into one empty entry and becomes
            // "term&".
            if (split.length >= 15) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < 14; i++) {
                    sb.append(split[i] + "&");
                }
                prestr = sb.toString();
            }
            SpSaveUtil.putString(context, "villiage_his", searchContent + "&" + prestr);
        }
    }

    public static final String SUGGEST_BEAN = "suggest_bean";
    public static final String VILLAGEID = "villageId";
    public static final String VILLAGENAME = "villageName";
    public static final String ROOMNO = "roomNo";

    public static int getHomeClassItemWidth(Activity context, boolean isFunction) {
        // Function items take the screen width less 47dp; other items use a fixed 72dp width.
        int w = getScreenWidth(context) - DensityUtil.dip2px(MyApp.getInstance(), 47);
        if (isFunction) {
            return w;
        }
        return DensityUtil.dip2px(MyApp.getInstance(), 72);
    }

    /**
     * hNum is horizontal padding in dp on both sides; fontSize is applied in dp units rather than
     * sp, so it does not follow the system font-scale setting.
     */
    public static TextView creatTextview(Context mContext, String content, float hNum, int fontSize, int color, Drawable mDrawable) {
        TextView mTextView = new TextView(mContext);
        mTextView.setText(content);
        mTextView.setMaxLines(1);
        mTextView.setGravity(Gravity.CENTER);
        int h = DensityUtil.dip2px(mContext, hNum);
        mTextView.setPadding(h, 0, h, 0);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setTextColor(color);
        mTextView.setBackground(mDrawable);
        return mTextView;
    }

    public static void goHomeFunction(FragmentActivity activity, HomeApiBean.ResponseBean.FastMenusBean dataDTO) {
        // Routing tries exact title matches first; only when no title matches does urlType decide,
        // and each branch returns right after starting its screen.
        String title = dataDTO.title;
        if (title.equals("考试日历")) { //考试日历
            changeAct(activity, ExamDateActivity.class);
            return;
        }
        if (title.equals("每日一练")) { //每日一练
            changeAct(activity, EveryDayExamActivity.class);
            return;
        }
        if (title.equals("最新校招")) { //最新校招
            changeAct(activity, ZxxzActivity.class);
            return;
        }
        if (title.equals("模考大赛")) { //模考大赛
            changeAct(activity, MkdsActivity.class);
            return;
        }
        if (title.equals("历年真题")) { //历年真题
            changeAct(activity, LnztActivity.class);
            return;
        }
        if (title.equals("网申模拟")) { //网申模拟
            WebActivity.jumpWebActivity(activity, dataDTO.title, dataDTO.url, true);
            return;
        }
        if (title.equals("学习课程")) { //学习课程
            WebActivity.jumpWebActivity(activity, dataDTO.title, dataDTO.url, true);
            return;
        }
        if (title.equals("报考指南")) {  //报考指南
            // The three guide-style titles share BkznActivity and are told apart only by the
            // "type" extra.
            Bundle b = new Bundle();
            b.putString("type", "报考指南");
            changeAct(b, activity, BkznActivity.class);
            return;
        }
        if (title.equals("社会招聘")) {  //社会招聘
            Bundle b = new Bundle();
            b.putString("type", "社会招聘");
            changeAct(b, activity, BkznActivity.class);
            return;
        }
        if (title.equals("实习招聘")) {  //实习招聘
            Bundle b = new Bundle();
            b.putString("type", "实习招聘");
            changeAct(b, activity, BkznActivity.class);
            return;
        }
        // urlType "2" opens url as a web page, "5" passes url as a course ID, and "4" treats url
        // as an exam ID to fetch; each needs a non-empty url.
        if (dataDTO.urlType.equals("2") && !isEmpty(dataDTO.url)) { //h5
            WebActivity.jumpWebActivity(activity, dataDTO.title, dataDTO.url, true);
            return;
        }
        if (dataDTO.urlType.equals("5") && !isEmpty(dataDTO.url)) {  //课程id
            Bundle b = new Bundle();
            b.putString("kc_id", dataDTO.url);
            changeAct(b, activity, KcDetailsActivity.class);
            return;
        }
        if (dataDTO.urlType.equals("4") && !isEmpty(dataDTO.url)) {  //试卷-目前使用模拟考试
            getExamIds(dataDTO.url, activity, dataDTO.title);
            return;
        }
        // Reached when no title or urlType rule matched, or a matching urlType had an empty url.
        ToastUtils.showShort("数据异常");
    }

    /**
     * 跳转到考试详情
     *
     * @param id
     * @param activity
     * @param title
     */
    public static void getExamIds(final String id, Activity activity, String title) {
        // The request is tagged with the activity so OkGo can cancel it by that tag;
        // DialogCallback takes the activity to show its progress dialog.
        OkGo.<ResponseDataModel<AllQuesIdListByExamIdBean>>post(HttpAddress.GET_EXAM_INNER_SJ_LIST)
                .tag(activity)
                .params("sessionKey", UserUtils.getSessionkey(activity))
                .params("examId", id)
                .execute(new DialogCallback<ResponseDataModel<AllQuesIdListByExamIdBean>>(activity) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                        // A missing body or any code other than 200 counts as failure; the first
                        // server message is shown when the list is non-empty, else the generic
                        // error text.
                        if (response.body() == null || response.body().code != 200) {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                            return;
                        }
                        // An exam with zero questions shows a notice and never opens the exam
                        // screen.
                        if (response.body().data.response.count == 0) {
                            ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                            return;
                        }
                        //保存试题IDs
                        ExamBean.saveExamIdsList(id, response.body().data.response.rows, "首页");
                        ExamActivity.startExamActivity(activity, title);
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                        // Network or parse failures show only the generic API-error text.
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * Returns an empty string when this app's own package lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = null;
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void setTitleTime(TextView mtv_time_d, TextView mtv_time_w, TextView mtv_time_m) {
        // The today string is split on "-" and must yield three parts; part 2 goes to the day
        // view, and parts 0 and 1 are joined with dots for the month view.
        String todayTime = TimePickUtils.getTimeToday_();
        String[] dateS = todayTime.split("-");  //年 月 日
        mtv_time_d.setText(dateS[2]);
        mtv_time_m.setText(dateS[0]+"."+dateS[1]+".");
        mtv_time_w.setText(TimePickUtils.getWeekOfDate());
    }

    public static String dealTime(String time) {
        if (isEmpty(time)) {
            return "";
        }
        // Needs a space between date and time, or s[1] throws; "yyyy-MM-dd HH:mm" becomes
        // "yyyy.MM.dd HH:mm".
        String[] s = time.split(" ");
        return s[0].replaceAll("-", ".") + " " + s[1];
    }

    public static void dealContent(TextView mtv_detail, String title, String content) {
        // Title wins over content; when both are empty the view keeps whatever text it already
        // had.
        if (!isEmpty(title)) {
            mtv_detail.setText(title);
        } else {
            if (!isEmpty(content)) {
                mtv_detail.setText(content);
            }
        }
    }


    public static void setTextLeftDay(TextView mTextView, String startTime, String endTime) {
        // All three values are midnight-based timestamps in "yyyy-MM-dd" form, so time of day
        // plays no part in the comparison.
        long startTimeLogin = TimePickUtils.getTimeStamp(startTime, "yyyy-MM-dd");
        long endTimeLogin = TimePickUtils.getTimeStamp(endTime, "yyyy-MM-dd");
        long currentTimeLogin = TimePickUtils.getTimeStamp(TimePickUtils.getTimeToday_(), "yyyy-MM-dd");

        Log.e("setTextLeftDay: ", "startTimeLogin=" + startTimeLogin);
        Log.e("setTextLeftDay: ", "endTimeLogin=" + endTimeLogin);
        Log.e("setTextLeftDay: ", "currentTimeLogin=" + currentTimeLogin);

        // Inside the inclusive range the shown count is whole days to the end plus one, counting
        // today: today equal to start with the end two days later gives 2 + 1 = "3". Outside the
        // range "0" is shown.
        if (currentTimeLogin >= startTimeLogin && currentTimeLogin <= endTimeLogin) {
            // The end day itself shows "1", the same value the formula below gives for a zero-day
            // gap.
            if (currentTimeLogin == endTimeLogin) {
                mTextView.setText("1");
                return;
            }
            long seconds = (endTimeLogin - currentTimeLogin) / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            long days = hours / 24;
            mTextView.setText(String.valueOf(days + 1));
        } else {
            mTextView.setText("0");
        }
    }

    public static void setKcVideoStudyState(boolean isLooding, boolean isFinish, TextView mTextView) {
        // The loading flag takes precedence, so isFinish is ignored while loading.
        if (isLooding) {
            mTextView.setText("学习中");
            mTextView.setTextColor(Color.parseColor("#32AD41"));
        } else {
            if (isFinish) {
                mTextView.setText("已学习");
                mTextView.setTextColor(Color.parseColor("#FF875E"));
            } else {
                mTextView.setText("未学习");
                mTextView.setTextColor(Color.parseColor("#1682EC"));
            }
        }
    }

    public static void fzContent(Activity context, String content) {
        // Uses ClipboardManager's plain-text setText and then confirms with a toast.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content);
        ToastUtils.showShort("复制成功");
    }

    //获取系统当前时间  时间戳 13位
    public static long getServerTime() {
        // Despite the name, this is the device clock in milliseconds, not a server time.
        return System.currentTimeMillis();
    }


    public static String getTitleTime(String quesTime) {
        // Only the first 10 characters, the "yyyy-MM-dd" date, are used, so quesTime must be at
        // least that long.
        String dateStrFormat = quesTime.substring(0, 10).trim();
        Date currentDate = new Date(getServerTime());
        Date comparedDate = formatTimeToDate(dateStrFormat);
        int days = howManyDays(currentDate, comparedDate);
        // 0 days maps to today, 1 to yesterday, 2 to 4 to the within-5-days label; 5 or more, or a
        // negative gap for future dates, falls to the earlier label.
        if (days == 0) {
            return "今天";
        } else if (days == 1) {
            return "昨天";
        } else if (days > 1 && days < 5) {
            return "5天内";
        }
        return "更早以前";
    }

    public static Date formatTimeToDate(String dateStrFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // A parse failure is logged and null is returned; howManyDays then returns 0 for it.
            date = sdf.parse(dateStrFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 取得两个日期间的天数，相隔几天，忽略时间
     * 0 今天
     * 1 昨天
     * 相差几天，就是今天和对比日期的相差天数啦，负数则表示在今天之后，忽略时间差
     *
     * @param currentDate
     * @param date
     * @return
     */
    public static int howManyDays(Date currentDate, Date date) {
        if (currentDate == null || date == null) {
            return 0;
        }
        // Both dates are formatted to "yyyy-MM-dd" and parsed back, which strips the time of day
        // before subtracting.
        Date date1 = getDate(dateFormatToString(currentDate, "yyyy-MM-dd"), "yyyy-MM-dd"); // 今天
        Date date2 = getDate(dateFormatToString(date, "yyyy-MM-dd"), "yyyy-MM-dd"); // 对比日期

        if (date1 == null || date2 == null) {
            return 0;
        }
        // Millisecond difference divided by one day's milliseconds, truncated toward zero;
        // positive when date is before currentDate.
        return (int) ((date1.getTime() - date2.getTime()) / (1000 * 60 * 60 * 24));
    }

    /**
     * Any failure, including an unparseable string, is logged and null is returned.
     */
    public static Date getDate(String dateTime, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.parse(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns an empty string when formatting fails.
     */
    public static String dateFormatToString(Date date, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static List<HomeApiBean.ResponseBean.FastMenusBean> getOnePageFunctionList(int curPage, int pageNum, List<HomeApiBean.ResponseBean.FastMenusBean> list) {
        List<HomeApiBean.ResponseBean.FastMenusBean> tempList = new ArrayList<>();
        // Page indices are zero-based with an inclusive range: curPage 1 with pageNum 8 selects
        // items 8 to 15; a page past the end returns an empty list.
        int first = curPage * pageNum;
        int last = (curPage + 1) * pageNum - 1;
        for (int j = 0; j < list.size(); j++) {
            if (j >= first && j <= last) {
                tempList.add(list.get(j));
            }
        }
        return tempList;
    }

    /**
     * 联系客服
     */
    public static void lineQQ(Activity mContext) {
        String url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
        // ACTION_VIEW hands the fixed link to whatever app handles it; with no such app
        // startActivity throws ActivityNotFoundException.
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * 判断qq是否可用
     *
     * @param context
     * @return
     */
    public static boolean isQQAvailable(Context context) {
        final PackageManager mPackageManager = context.getPackageManager();
        // Walks every installed package and returns true on the first of two fixed package names;
        // a null list returns false.
        List<PackageInfo> pinfo = mPackageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                } else if (pn.equals("com.tencent.minihd.qq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * scrollview截屏图
     *
     * @param scrollView
     * @return
     */
    public static Bitmap getBitmapByView(ScrollView scrollView) {
        int h = 0;
        Bitmap bitmap = null;
        // The bitmap height is the sum of child heights, covering the full scrolled content rather
        // than only the visible part.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        // The view must already be laid out, since a zero width or height makes createBitmap
        // throw; RGB_565 stores no alpha channel.
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 保存图片到相册
     *
     * @param act
     * @param bitmap
     */
    public static void saveBitmapInXc(Activity act, Bitmap bitmap) {
        // API 30 and later write through MediaStore; older versions write a file directly to
        // external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            saveImageToGallery2(act, bitmap);
        } else {
            saveBitmap(act, bitmap);
        }
    }

    /**
     * Android 11 之前使用
     *
     * @param bitmap
     */
    public static void saveBitmap(Activity mActivity, Bitmap bitmap) {
        //指定我们想要存储文件的地址
        String TargetPath = Environment.getExternalStorageDirectory().toString();
        // The file is named from the current time to the second and saved as JPEG in the external
        // storage root.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String filename = format.format(date);
        File file = new File(TargetPath, filename + ".JPEG");
        //将要存储的图片压缩
        try {
            //创建文件输出对象
            OutputStream outStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.close();
            //关闭输出流，并通知媒体库更新指定的本地数据
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            mediaScanIntent.setData(uri);
            mActivity.sendBroadcast(mediaScanIntent);
            ToastUtils.showShort("图片保存成功");
        } catch (Exception e) {
            ToastUtils.showShort("图片保存失败");
        }
    }

    /**
     * 保存Png图片到相册
     * Android 11 及以上使用
     */
    public static void saveImageToGallery2(Context context, Bitmap bitmap) {
        // The image row is inserted as pending, hiding it from other apps while it is written,
        // with an expiry one day ahead so an unfinished entry can be cleaned up.
        Long mImageTime = System.currentTimeMillis();
        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
        String mImageFileName = String.format("winetalk_%s.png", mDateFormat.format(new Date(mImageTime)));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "winetalk");
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, mImageFileName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.DATE_ADDED, mImageTime / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, mImageTime / 1000);
        values.put(MediaStore.MediaColumns.DATE_EXPIRES, (mImageTime + DateUtils.DAY_IN_MILLIS) / 1000);
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            // First, write the actual data for our screenshot
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // A false return from compress is turned into IOException so it takes the same
                // cleanup path as a write error.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("Failed to compress");
                }
            }
            // Everything went well above, publish it!
            values.clear();
            values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
            values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
            resolver.update(uri, values, null, null);
            ToastUtils.showShort("图片保存成功");
        } catch (IOException e) {
            // On failure the half-written MediaStore row is deleted so no empty entry remains.
            resolver.delete(uri, null, null);
            ToastUtils.showShort("图片保存失败");
        }
    }


    /**
     * 获取编辑页时间显示
     *
     * @param value
     * @return
     */
    public static String getCurrentTime(int value) {
        String currentTime = "";
        try {
            // Formats seconds as zero-padded minutes and seconds: 125 gives "02:05"; minutes are
            // not wrapped at an hour, so 3600 gives "60:00".
            int seconds = value % 60;
            int minutes = value / 60;
            currentTime = (minutes < 10 ? "0" + minutes : minutes + "") + ":"
                    + (seconds < 10 ? "0" + seconds : seconds + "");
        } catch (Exception e) {

        }
        return currentTime;
    }

    public static String getAllUseTime(int value) {
        String allUseTime = "0分0秒";
        try {
            // Same split without padding: 125 gives "2分5秒".
            int seconds = value % 60;
            int minutes = value / 60;
            allUseTime = minutes + "分" + seconds + "秒";
        } catch (Exception e) {

        }

        return allUseTime;
    }

    /**
     * 去除图片宽高以及去除黑底
     */
    public static void webParamsReset(LollipopFixedWebView webview) {
        // Injected script caps every img at the page width and keeps its aspect ratio; it acts
        // only on images already in the loaded page.
        webview.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                "{" +
                "var img = objs[i];  " +
                "img.style.maxWidth = '100%'; img.style.height = 'auto'; " +
                "}" +
                "})()");
        /*设置webview背景*/
        webview.loadUrl("javascript:function getSub(){" +
                "document.getElementsByTagName('body')[0].style.background='#fafafa'" +
                "};" +
                "getSub();");
    }

    /**
     * textView初始 选择模式
     *
     * @param textView
     * @param isSel
     * @param mActivity
     */
    public static void setAnswerMode(TextView textView, boolean isSel, Activity mActivity) {
        // Selected options get white text and the filled drawable; unselected ones get grey text
        // and the outlined white drawable.
        textView.setTextColor(Color.parseColor(isSel ? "#ffffff" : "#666666"));
        textView.setBackground(mActivity.getResources().getDrawable(isSel ? R.drawable.shape_17_solid_1682ec : R.drawable.shape_17_stroke_dadada_solid_white));
    }

    /**
     * 结果解析直接使用该方法完成选择设置
     *
     * @param textView
     * @param mode
     * @param mActivity
     */
    public static void setAnswerAnalyseMode(TextView textView, int mode, Activity mActivity) {
        // Mode 1 marks a correct answer, 2 a wrong one; any other value falls back to the neutral
        // unselected look.
        if (mode == 1) { //答对
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_17_corner_3fb63b));
        } else if (mode == 2) {  //答错
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_17_corner_ff4b4b));
        } else {
            textView.setTextColor(Color.parseColor("#666666"));
            textView.setBackground(mActivity.getResources().getDrawable(R.drawable.shape_17_stroke_dadada_solid_white));
        }
    }

    public static int getAnswerEndBg(ExamBean.AnswerBean answerBean) {
        int bgId;
        // Empty Answer means unanswered; otherwise isOK equal to "是" picks the drawable
        // setAnswerAnalyseMode uses for mode 1, and anything else picks the mode 2 drawable.
        if (Apputils.isEmpty(answerBean.Answer)) { //未作答
            bgId = R.drawable.shape_17_corner_f8f8f8;
        } else { //作答了的
            if (answerBean.isOK.equals("是")) {
                bgId = R.drawable.shape_17_corner_3fb63b;
            } else {
                bgId = R.drawable.shape_17_corner_ff4b4b;
            }
        }
        return bgId;
    }

    public static String getAnswerEndTextColor(ExamBean.AnswerBean answerBean) {
        String colorStr;
        // Unanswered items get dark text; answered items get the same white text whether right or
        // wrong.
        if (Apputils.isEmpty(answerBean.Answer)) { //未作答
            colorStr = "#333333";
        } else { //作答了的
            if (answerBean.isOK.equals("是")) {
                colorStr = "#FFFFFF";
            } else {
                colorStr = "#FFFFFF";
            }
        }
        return colorStr;
    }

    public static String getListIds(List<ErrorHisDetailsBean.ResponseBean.RowsBean> rowsBeans) {
        String ids = "";
        // Joins the row IDs with commas and drops the final comma; an empty list returns an empty
        // string.
        for (int i = 0; i < rowsBeans.size(); i++) {
            ids += rowsBeans.get(i).id + ",";
        }
        if (ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }


    /**
     * 加载webView设置
     */
    public static void loadWebSetting(LollipopFixedWebView webview, String html) {
        // The fragment is wrapped in a minimal document that sets a 16px font and breaks long
        // words so text stays within the view width.
        String contentHtml = "<html><header><style type=\"text/css\"> body {font-size:16px;word-wrap:break-word;}</style></header>" + html + "</html>";

        WebSettings setting = webview.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDisplayZoomControls(false);//隐藏缩放控件
        setting.setLoadWithOverviewMode(true);
        setting.setBuiltInZoomControls(true);//开启内置缩放
        setting.setUseWideViewPort(false);//不使用宽视口
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用WebView加载显示url
                webview.loadUrl(url);
                return false;
            }
        });


        // This client opens every link inside the WebView itself, and after each page finishes it
        // runs webParamsReset so image sizing and background apply to the new content.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用WebView加载显示url
                view.loadUrl(url);
                //返回true
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Apputils.webParamsReset(webview);
            }
        });
        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Loads the wrapped HTML with an empty base URL, so it renders without a page address for
        // resolving relative links.
        webview.loadDataWithBaseURL("", contentHtml, "text/html", "UTF-8", "");
    }

}
