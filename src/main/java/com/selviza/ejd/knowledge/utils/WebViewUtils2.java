/*
 * Rewrites HTML with Jsoup so a WebView can load its images and links from the app's assets.
 * getNewHtml does four things: it points each non-empty image src at the knowledge/images asset
 * folder by file name, and it switches images wider than 200 that also carry height and style to
 * full width with automatic height. It then appends a style block to head and redirects each
 * non-empty link href to a path under the knowledge asset folder. getNewHtmlImg only sets images
 * wider than 200 to 100% width.
 */
package com.selviza.ejd.knowledge.utils;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * webView解析utils
 */
public class WebViewUtils2 {

    /**
     * 获取新的html代码
     *
     * @param context
     * @param html
     * @return
     */
    public static String getNewHtml(Context context, String html) {
        Document doc = Jsoup.parse(html);
        //先处理图片
        Elements pngs = doc.select("img[src]");
        for (Element element : pngs) {
            String imgUrl = element.attr("src");
            if (!TextUtils.isEmpty(imgUrl)) {
                int index = imgUrl.lastIndexOf("/");
                String s = imgUrl.substring(index + 1);
                Logger.d(s);
                String re = "file:///android_asset/knowledge/images/" + s;
                element.attr("src", re);
            }
        }

        // Only images that carry all three attributes (height, width and style) are resized here.
        Elements wh = doc.select("img[height][width][style]");
        for (Element element : wh) {
            String imgUrl = element.attr("width");
            String imgheight = element.attr("height");
            element.attr("style");
            try {
                // A width such as 80% or 100px throws here and skips the image. A non-numeric
                // height throws after the width has already been set to 100%.
                int imgw = Integer.parseInt(imgUrl);
                if (imgw > 200) {
                    element.attr("width", "100%");
                    float fh = Float.parseFloat(imgheight);
                    float f = fh / imgw;
                    String gh = f * 100 + "%";
                    Logger.d("需要改变的图片高度" + gh);
                    // Setting height to auto and dropping the inline style lets the rendered
                    // height follow the 100% width.
                    element.attr("height", "auto");
                    element.removeAttr("style");
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        //给每个网页添加样式
        Element head = doc.head();
        // These rules cap every image at the page width, including images the loop above skipped,
        // and let long span text wrap.
        head.append("<style>body{line-height:25px;} img{max-width:100%;height:auto;} span{word-wrap:break-word;}</style>");
        //处理链接
        Elements as = doc.select("a[href]");
        for (Element element : as) {
            String imgUrl = element.attr("href");
            Logger.d("-拿到的地址->" +imgUrl);
            if (!TextUtils.isEmpty(imgUrl)) {
                try {
                    int index = imgUrl.indexOf("/");
                    String s = imgUrl.substring(index);
                    Logger.d(s);
                    String re = "file:///android_asset/knowledge" + s;
                    element.attr("href", re);
                } catch (IndexOutOfBoundsException e) {
                    Logger.e(e,"");
                }

            }
        }

        // Serializes the whole parsed document, so the result includes html, head and body
        // wrappers even when the input was a fragment.
        return doc.toString();
    }

    /**
     * 获取新的html代码
     *
     * @param context
     * @param html
     * @return
     */
    public static String getNewHtmlImg(Context context, String html) {
        Document doc = Jsoup.parse(html);
        //先处理图片
        Elements ws = doc.select("img[width]");
        for (Element element : ws) {
            String imgUrl = element.attr("width");
            try {
                int imgw = Integer.parseInt(imgUrl);
                // Only the width attribute changes here, and any height attribute is kept.
                if (imgw > 200) {
                    element.attr("width", "100%");
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return doc.toString();
    }


    /**
     * 判断图片数组中有无这个文件
     *
     * @param imgs
     * @param img
     * @return
     */
    private static boolean isExitFile(String[] imgs, String img) {
        // Linear scan using TextUtils.equals, so a null entry matches a null img.
        for (String s : imgs) {
            if (TextUtils.equals(s, img)) {
                return true;
            }
        }
        return false;
    }
}
