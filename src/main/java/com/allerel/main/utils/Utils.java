/*
 * Shared static helpers for the app's custom dialog, connectivity checks, HTTP GET and form POST,
 * file download with progress callbacks and a cross-thread stop flag, and small conversions for
 * sizes, dates, hashes and strings. Every HTTP call goes through openConnection, then checkStatus,
 * then reads and closes in readBody or ContentsDown, and all of them block the calling thread.
 * StopContentDown only affects a ContentsDown that is already running, because each download
 * clears the flag when it starts.
 */
package com.allerel.main.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.allerel.main.model.IProcessCallback;
import com.allerel.maps.MwmApplication;
import com.welnenia.travelmaps.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 앱 공통 유틸 (다이얼로그, HTTP, 파일, 단위 변환, 문자열).
 * 모든 멤버는 static 이며, 클래스 초기화에 Context 가 필요 없다 (IConstant 의 상수가 사용).
 */
public class Utils {

    public enum DIALOG_MODE { OK, CANCEL_AND_OK, PROGRESS, PROGRESS2 }

    /**
     * Applies both to connecting and to each read, so a stalled server fails after 10 seconds
     * instead of hanging.
     */
    private static final int TIMEOUT_MS = 10000;
    private static final int BUFFER_SIZE = 8192;

    /** StopContentDown 이 세우고, 실행 중인 ContentsDown 이 읽는 중지 플래그. */
    private static volatile boolean mIsStopDown = false;

    private Utils() { }

    /**
     * 공통 다이얼로그를 만든다 (show 는 호출하는 쪽에서). UI 스레드에서 호출해야 한다.
     */
    public static Dialog showCustomAlertDialog(Context ctx, String title, String message, DIALOG_MODE mode) {
        // Uses the app's dialog style and layout; every view id looked up below must exist in
        // custom_alert_dialog, because the results are used without null checks.
        final Dialog dialog = new Dialog(ctx, R.style.CustomAlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_dialog);

        View titleBody = dialog.findViewById(R.id.tv_custom_alert_dialog_title_body);
        ((TextView) dialog.findViewById(R.id.tv_custom_alert_dialog_title)).setText(title);
        // An empty or null title hides the whole title row instead of leaving a blank header.
        titleBody.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.tv_custom_alert_dialog_description)).setText(message);

        View ok = dialog.findViewById(R.id.tv_custom_alert_dialog_buttom);
        View cancel = dialog.findViewById(R.id.tv_custom_alert_dialog_buttom_cancel);
        View progressBar = dialog.findViewById(R.id.custom_alert_progressbar);
        View stateRow = dialog.findViewById(R.id.custom_alert_dialog_state_body);
        View progressCancel = dialog.findViewById(R.id.custom_alert_dialog_buttom);

        // Any button only dismisses the dialog; the dialog itself does nothing else on click.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        ok.setOnClickListener(dismiss);
        cancel.setOnClickListener(dismiss);
        progressCancel.setOnClickListener(dismiss);

        // OK shows one button and CANCEL_AND_OK shows two. PROGRESS shows the bar, the state row
        // and its own cancel button. PROGRESS2 shows none of these and cannot be cancelled by the
        // user.
        boolean isProgress = mode == DIALOG_MODE.PROGRESS;
        ok.setVisibility(mode == DIALOG_MODE.OK || mode == DIALOG_MODE.CANCEL_AND_OK ? View.VISIBLE : View.GONE);
        cancel.setVisibility(mode == DIALOG_MODE.CANCEL_AND_OK ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(isProgress ? View.VISIBLE : View.GONE);
        stateRow.setVisibility(isProgress ? View.VISIBLE : View.GONE);
        progressCancel.setVisibility(isProgress ? View.VISIBLE : View.GONE);
        if (mode == DIALOG_MODE.PROGRESS2) {
            dialog.setCancelable(false);
        }
        return dialog;
    }

    /**
     * 네트워크 연결 여부. showMessage 이면 연결이 없을 때 사용자에게 알린다 (작업 스레드에서도 불리므로 메인 스레드로 보냄).
     */
    public static boolean IsNetworkConnected(final Context ctx, boolean showMessage) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean isConnected = info != null && info.isConnected();
        if (!isConnected && showMessage) {
            final Context appCtx = ctx.getApplicationContext();
            // The toast is posted to the main looper with the application context, so this also
            // works when called from worker threads.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appCtx, R.string.common_network_check, Toast.LENGTH_SHORT).show();
                }
            });
        }
        return isConnected;
    }

    private static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    /** An error status (400 and above) closes the connection and throws. */
    private static void checkStatus(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        if (code >= 400) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " " + conn.getURL());
        }
    }

    /**
     * Checks the status first, so error responses throw instead of returning an error page as the
     * body. The stream and connection are closed even when reading fails.
     */
    private static String readBody(HttpURLConnection conn) throws IOException {
        checkStatus(conn);
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decodes the body as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            in.close();
            conn.disconnect();
        }
    }

    /** GET, 응답을 JSONObject 로. */
    public static JSONObject SendURLRequest(String url) throws Exception {
        // Throws when the body is not a JSON object.
        return new JSONObject(readBody(openConnection(url)));
    }

    /** GET, 응답을 JSONArray 로 (빈 응답이면 null). */
    public static JSONArray SendURLRequestArray(String url) throws Exception {
        String body = readBody(openConnection(url)).trim();
        // Because of the trim, a body of only whitespace also gives null.
        return body.isEmpty() ? null : new JSONArray(body);
    }

    /** 폼 POST (UTF-8 인코딩), 응답 본문을 그대로 반환. */
    public static String SendURLRequest(HashMap<String, String> params, String url) throws Exception {
        // Builds the body as key=value pairs joined by &, with keys and values URL-encoded: {a: "1
        // 2"} becomes a=1+2, and a null value becomes a=. HashMap iteration order decides the pair
        // order.
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        byte[] data = form.toString().getBytes("UTF-8");
        HttpURLConnection conn = openConnection(url);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // The fixed length sends a Content-Length header instead of chunked streaming, and it must
        // match the bytes written.
        conn.setFixedLengthStreamingMode(data.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(data);
        } finally {
            out.close();
        }
        // checkStatus inside readBody fetches the response only after the body has been written.
        return readBody(conn);
    }

    /**
     * url 을 localPath 로 받는다 (호출 스레드에서 끝날 때까지). callback 은 start, 조각마다 processState(이번 바이트, 전체 바이트),
     * StopContentDown 이면 stop 후 반환. isNotifyComplete 이면 끝에 complete 를 부른다.
     */
    public static void ContentsDown(String url, String localPath, IProcessCallback callback, boolean isNotifyComplete) throws Exception {
        // Clears any earlier stop request, so a StopContentDown call made before this point has no
        // effect on this download.
        mIsStopDown = false;
        HttpURLConnection conn = openConnection(url);
        checkStatus(conn);
        // getContentLength is -1 when the server sends no length, and that -1 is passed as the
        // total to processState.
        int total = conn.getContentLength();
        if (callback != null) {
            callback.start();
        }
        File file = new File(localPath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(file);
        boolean isStopped = false;
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            // The stop flag is checked after each read, so once a stop is seen, the chunk just
            // read is discarded rather than written.
            while ((read = in.read(buffer)) != -1) {
                if (mIsStopDown) {
                    isStopped = true;
                    break;
                }
                out.write(buffer, 0, read);
                if (callback != null) {
                    callback.processState(read, total);
                }
            }
        } finally {
            // Closed in finally so a failed read still releases the file and connection before the
            // exception propagates.
            out.close();
            in.close();
            conn.disconnect();
        }
        if (isStopped) {
            // A stopped download leaves no partial file, and complete is not called in that case.
            file.delete();
            if (callback != null) {
                callback.stop();
            }
        } else if (isNotifyComplete && callback != null) {
            callback.complete();
        }
    }

    public static void StopContentDown() {
        mIsStopDown = true;
    }

    /**
     * Does nothing if the folder exists; mkdirs also creates missing parents, and its result is
     * ignored.
     */
    public static void MakeFile(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static boolean FileCheck(String path) {
        return new File(path).exists();
    }

    /** 내부 저장소(앱 데이터 폴더)의 남은 용량, 바이트. */
    public static long GetAvailableInternalMemorySize() {
        // getUsableSpace counts the space available to this app, which can be less than the free
        // space.
        return MwmApplication.get().getFilesDir().getUsableSpace();
    }

    public static float convertMegaByteToFloat(int bytes) {
        // Divides by 1024 twice, so 1572864 bytes gives 1.5.
        return bytes / 1024f / 1024f;
    }

    public static String convertMegaByteToString(int bytes) {
        // Formats one decimal in the default locale, so 1572864 gives 1.5MB, or 1,5MB where a
        // comma is the decimal mark.
        return String.format("%.1fMB", convertMegaByteToFloat(bytes));
    }

    public static String getLocationDate() {
        return Global.getLocationDate(System.currentTimeMillis());
    }

    public static SimpleDateFormat getSimpleDateFormat() {
        // Returns a new formatter on each call, so callers never share one instance.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public static int DpToPixel(Context context, float dp) {
        return Global.DpToPixel(context, dp);
    }

    public static Bitmap fitImageSize(Context context, int resId, int maxWidth, int maxHeight) {
        return Global.fitImageSize(context, resId, maxWidth, maxHeight);
    }

    /** 리소스를 width x height 픽셀로 그린 Drawable. */
    public static Drawable ResizeDrawable(Context context, int resId, int width, int height) {
        Drawable drawable = context.getResources().getDrawable(resId);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Setting the bounds to the full bitmap stretches the drawable to exactly width by height
        // before it is drawn.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static void GC() {
        Global.GC();
    }

    /** 설치마다 한 번 만들어 PreferenceManager 에 보관하는 UUID. */
    public static String getCurrentUUID(Context context) {
        PreferenceManager pm = PreferenceManager.getInstance(context);
        String uuid = pm.getUUID();
        // The first call on an install generates and stores the UUID; later calls return the
        // stored one.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            pm.setRegisterUUDI(uuid);
        }
        return uuid;
    }

    /** 소문자 16진수 MD5. */
    public static String MD5Encoding(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps a negative byte into 0-255, so -1 prints as ff instead of
                // a sign-extended value.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform, so a failure here is wrapped as
            // an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    /** SQL 문자열 값의 ' 를 '' 로 (null 은 빈 문자열). */
    public static String replaceSingleQuarter(String text) {
        return text == null ? "" : text.replace("'", "''");
    }

    public static boolean isStringDouble(String text) {
        try {
            // Accepts anything Double.parseDouble does, including "NaN", "1e3" and surrounding
            // spaces; null throws inside and returns false.
            Double.parseDouble(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** 가격 문자열에서 통화 기호 등 숫자, '.', ',' 이외의 문자를 없앤다 ("$1,100" → "1,100"). */
    public static String removePriceSymbols(String price) {
        return price.replaceAll("[^0-9.,]", "");
    }

    /** 천 단위 구분 ',' 를 없앤다 ("1,100" → "1100"; 빈 값은 "0"). */
    public static String removeThousandsSeparator(String price) {
        // A value that is empty or only commas becomes "0", so "," gives "0".
        String result = price.replace(",", "");
        return result.isEmpty() ? "0" : result;
    }

    /** 컬럼명 "maintitlezh-CN" 을 SQL 식별자 "maintitlezh_CN" 으로. */
    public static String replaceHyphenWithUnderLine(String text) {
        return text == null ? null : text.replace('-', '_');
    }

    /** 로캘 "zh_CN" 을 언어 코드 "zh-CN" 으로. */
    public static String replaceUnderLineWithHyphen(String text) {
        return text == null ? null : text.replace('_', '-');
    }
}
