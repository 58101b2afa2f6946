/*
 * Reads a text file from the app's assets into one String, either by joining its lines or by
 * decoding the whole file as UTF-8. Both methods print and swallow IOException.
 */
package app.quote.socket;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class AssetUtils {

    /**
     * 逐行读取文件内容并拼接（不含换行符）
     *
     * @param context  上下文
     * @param fileName 文件名
     * @return 读取的文件数据
     */
    public static String readAssetLines(Context context, String fileName) {
        AssetManager am;
        StringBuilder stringBuilder = new StringBuilder();
        String mLine;
        try {
            am = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(am.open(fileName)));
            // readLine drops line terminators, so "a\nb" becomes "ab". Bytes are decoded with the
            // default charset. On IOException, whatever was read up to that point is returned.
            while ((mLine = bf.readLine()) != null) {
                stringBuilder.append(mLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Opens fileName with ".txt" appended, sizes the buffer from available() and reads once. On
     * failure, the initial result is returned unchanged.
     */
    public static String readAssetText(Context context, String fileName) {
        String result = "";
        try {
            InputStream is = context.getAssets().open(fileName + ".txt");
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            is.close();
            result = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
