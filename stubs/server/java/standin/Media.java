package standin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * What the backend stand-in serves by GET: placeholder images (one solid colour per name), captcha images,
 * uploaded files, a placeholder lesson video and app download, small web pages, and WeChat's
 * oauth2 token answer. A WeChat code reads {@code <account>-<n>} and works once; its openid is
 * {@code wx-<account>}, the same at each sign-in of that account (a code without '-' is its own account).
 */
final class Media {

    private Media() {
    }

    /** {content type, bytes} for the path, or null when there is nothing there. */
    static Object[] get(Store store, String path, StandInServer.Req req) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/img/") || path.startsWith("/uploads/")) {
            return new Object[]{"image/png", png(name.hashCode() | 0xff404040, null)};
        }
        if (path.startsWith("/captcha/")) {
            Store.Code code = store.captchas.get(name.replace(".png", ""));
            return code == null ? null : new Object[]{"image/png", png(0xfff2f2f2, code.value)};
        }
        if (path.startsWith("/files/")) {
            byte[] bytes = store.files.get(name);
            return bytes == null ? null : new Object[]{name.endsWith(".png") ? "image/png" : "image/jpeg", bytes};
        }
        if (path.startsWith("/media/")) {
            // an ISO media "ftyp" box only: a placeholder, not a playable video
            byte[] ftyp = {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};
            return new Object[]{"video/mp4", ftyp};
        }
        if (path.startsWith("/download/")) {
            return new Object[]{"application/vnd.android.package-archive", apk(name)};
        }
        if (path.startsWith("/page/")) {
            String html = "<html><body><h3>" + name + "</h3><p>stand-in page</p></body></html>";
            return new Object[]{"text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8)};
        }
        // The real WeChat endpoint also takes appid, secret and grant_type and refuses a call
        // whose appid or secret is wrong. This stub reads only code and ignores the rest.
        if (path.equals("/sns/oauth2/access_token")) {
            String code = req.get("code");
            Object json = code.isEmpty() || !store.wxCodes.add(code) ? StandInServer.map("errcode", 40029, "errmsg", "invalid code")
                    : StandInServer.map("access_token", "at-" + code, "expires_in", 7200,
                    "refresh_token", "rt-" + code, "openid", "wx-" + code.replaceFirst("-[^-]*$", ""), "scope", "snsapi_userinfo");
            return new Object[]{"application/json", StandInServer.GSON.toJson(json).getBytes(StandardCharsets.UTF_8)};
        }
        return null;
    }

    /** A PNG of one colour, with the text drawn on it when given. */
    static byte[] png(int argb, String text) {
        BufferedImage image = new BufferedImage(text == null ? 64 : 100, text == null ? 64 : 40,
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(argb));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        if (text != null) {
            g.setColor(Color.DARK_GRAY);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
            g.drawString(text, 12, 30);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A small zip standing in for the app's update package. */
    private static byte[] apk(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("stand-in download " + name).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
