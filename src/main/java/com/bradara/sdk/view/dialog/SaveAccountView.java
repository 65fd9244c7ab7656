/*
 * Draws the account and password as black text on a white 600 by 240 pixel image and stores it as
 * a PNG in the shared image collection through MediaStore. All of this happens in the constructor,
 * so creating an instance is the whole action. A toast reports success, or on any exception asks
 * the player to take a screenshot instead.
 */
package com.bradara.sdk.view.dialog;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bradara.sdk.utils.toast.ToastUtil;

import java.io.OutputStream;

/**
 * 把账号密码画成图片存入相册
 */
public class SaveAccountView {

    public SaveAccountView(Context context, String account, String pwd) {
        Bitmap bitmap = Bitmap.createBitmap(600, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        // At text size 36, baselines at 100 and 170 fit two lines inside the 240 pixel height.
        paint.setTextSize(36);
        canvas.drawText("账号：" + account, 40, 100, paint);
        canvas.drawText("密码：" + pwd, 40, 170, paint);
        ContentValues values = new ContentValues();
        // The current time in milliseconds goes into the display name, so repeated saves don't
        // share a file name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "account_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // RELATIVE_PATH places the image under the Pictures directory of shared storage.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        ContentResolver resolver = context.getContentResolver();
        // A failure in insert, opening the stream or compressing lands in the one catch and gives
        // the fallback toast.
        try {
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream out = resolver.openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            ToastUtil.showToast(context, "账号密码已保存到相册");
        } catch (Exception e) {
            ToastUtil.showToast(context, "账号密码保存失败，请截图保存");
        }
    }
}
