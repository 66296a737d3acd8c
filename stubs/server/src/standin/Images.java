// Part of the stand-in server that replaces the app's unreachable backend: the pictures it draws (placeholders, posters).
package standin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/** Plain java.awt drawings, returned as PNG bytes. Runs headless. */
final class Images {

    private static String cjkFamily;

    private Images() {
    }

    static Color color(String hex) {
        try {
            return Color.decode(hex);
        } catch (RuntimeException e) {
            return Color.GRAY;
        }
    }

    private static Color tone(int n) {
        float hue = ((n * 37) % 360) / 360f;
        return Color.getHSBColor(hue, 0.6f, 0.85f);
    }

    private static BufferedImage canvas(int w, int h) {
        return new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    }

    private static Graphics2D smooth(BufferedImage img) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        return g;
    }

    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A font able to show Chinese text when the machine has one; otherwise SansSerif (Chinese shows as boxes). */
    private static Font font(int style, int size) {
        if (cjkFamily == null) {
            cjkFamily = Font.SANS_SERIF;
            for (Font f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
                if (f.canDisplayUpTo("直播海报活动比赛") == -1) {
                    cjkFamily = f.getFamily();
                    break;
                }
            }
        }
        return new Font(cjkFamily, style, size);
    }

    /** A square of one colour: the shirt-colour swatches the league rows show. */
    static byte[] swatch(Color c) {
        BufferedImage img = canvas(48, 48);
        Graphics2D g = smooth(img);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 48, 48);
        g.setColor(c);
        g.fillRoundRect(4, 4, 40, 40, 10, 10);
        g.dispose();
        return png(img);
    }

    /** A round badge with a stripe and the team number: a team logo placeholder. */
    static byte[] teamLogo(int n) {
        BufferedImage img = canvas(160, 160);
        Graphics2D g = smooth(img);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 160, 160);
        g.setColor(tone(n));
        g.fillOval(8, 8, 144, 144);
        g.setColor(tone(n + 5).darker());
        g.fillRect(8, 66, 144, 28);
        g.setColor(Color.WHITE);
        g.setStroke(new BasicStroke(6));
        g.drawOval(20, 20, 120, 120);
        centre(g, String.valueOf(n), new Font(Font.SANS_SERIF, Font.BOLD, 34), 80, 92);
        g.dispose();
        return png(img);
    }

    /** A round avatar placeholder. */
    static byte[] avatar(int n) {
        BufferedImage img = canvas(120, 120);
        Graphics2D g = smooth(img);
        g.setColor(tone(n * 3));
        g.fillRect(0, 0, 120, 120);
        g.setColor(new Color(255, 255, 255, 220));
        g.fillOval(38, 18, 44, 44);
        g.fillOval(18, 70, 84, 70);
        g.dispose();
        return png(img);
    }

    /** A 16:9 banner placeholder. */
    static byte[] banner(int n) {
        BufferedImage img = canvas(640, 360);
        Graphics2D g = smooth(img);
        g.setPaint(new GradientPaint(0, 0, tone(n), 640, 360, tone(n + 4).darker()));
        g.fillRect(0, 0, 640, 360);
        g.setColor(new Color(255, 255, 255, 60));
        g.fillOval(420, -80, 320, 320);
        g.fillOval(-60, 220, 240, 240);
        g.setColor(Color.WHITE);
        g.setStroke(new BasicStroke(4));
        g.drawRect(160, 90, 320, 180);
        g.drawLine(320, 90, 320, 270);
        g.drawOval(280, 140, 80, 80);
        g.dispose();
        return png(img);
    }

    /**
     * A QR-like placeholder: three finder squares and a pattern taken from the text's hash. It is
     * not a readable QR code (the JDK has no encoder); it only stands where the code shows one.
     */
    static byte[] qrPlaceholder(String text) {
        int cells = 25;
        int cell = 10;
        int size = cells * cell + 40;
        BufferedImage img = canvas(size, size);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, size, size);
        g.setColor(Color.BLACK);
        long h = text.hashCode() * 0x9E3779B97F4A7C15L;
        for (int y = 0; y < cells; y++) {
            for (int x = 0; x < cells; x++) {
                h ^= h << 13;
                h ^= h >>> 7;
                h ^= h << 17;
                boolean finder = (x < 8 && y < 8) || (x >= cells - 8 && y < 8) || (x < 8 && y >= cells - 8);
                if (!finder && (h & 1) == 1) {
                    g.fillRect(20 + x * cell, 20 + y * cell, cell, cell);
                }
            }
        }
        int[][] corners = {{0, 0}, {cells - 7, 0}, {0, cells - 7}};
        for (int[] c : corners) {
            int x = 20 + c[0] * cell;
            int y = 20 + c[1] * cell;
            g.fillRect(x, y, 7 * cell, 7 * cell);
            g.setColor(Color.WHITE);
            g.fillRect(x + cell, y + cell, 5 * cell, 5 * cell);
            g.setColor(Color.BLACK);
            g.fillRect(x + 2 * cell, y + 2 * cell, 3 * cell, 3 * cell);
        }
        g.dispose();
        return png(img);
    }

    /** The share poster of a schedule: a heading, the title, start time and place, and a QR placeholder. */
    static byte[] poster(String heading, String title, String time, String place, String qrText) {
        int w = 600;
        int h = 900;
        BufferedImage img = canvas(w, h);
        Graphics2D g = smooth(img);
        g.setPaint(new GradientPaint(0, 0, new Color(0x1E, 0x5E, 0xD8), 0, h, new Color(0x0B, 0x24, 0x5A)));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(255, 255, 255, 40));
        g.fillOval(360, -120, 400, 400);
        g.fillOval(-140, 560, 360, 360);
        g.setColor(Color.WHITE);
        g.fillRoundRect(40, 150, w - 80, 330, 24, 24);
        centre(g, heading, font(Font.BOLD, 40), w / 2, 100);
        g.setColor(new Color(0x1E, 0x2A, 0x3A));
        int y = 230;
        for (String line : wrap(g, title, font(Font.BOLD, 34), w - 120)) {
            centre(g, line, font(Font.BOLD, 34), w / 2, y);
            y += 46;
        }
        g.setColor(new Color(0x55, 0x60, 0x70));
        centre(g, time, font(Font.PLAIN, 26), w / 2, 400);
        List<String> placeLines = wrap(g, place, font(Font.PLAIN, 24), w - 120);
        if (!placeLines.isEmpty()) {
            centre(g, placeLines.get(0), font(Font.PLAIN, 24), w / 2, 440);
        }
        BufferedImage qr;
        try {
            qr = ImageIO.read(new java.io.ByteArrayInputStream(qrPlaceholder(qrText)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        g.drawImage(qr, (w - 220) / 2, 540, 220, 220, null);
        g.setColor(Color.WHITE);
        centre(g, qrText, new Font(Font.SANS_SERIF, Font.PLAIN, 18), w / 2, 800);
        g.dispose();
        return png(img);
    }

    private static void centre(Graphics2D g, String text, Font f, int cx, int baseline) {
        if (text == null || text.isEmpty()) {
            return;
        }
        g.setFont(f);
        FontMetrics fm = g.getFontMetrics();
        g.drawString(text, cx - fm.stringWidth(text) / 2, baseline);
    }

    private static List<String> wrap(Graphics2D g, String text, Font f, int width) {
        List<String> lines = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return lines;
        }
        FontMetrics fm = g.getFontMetrics(f);
        StringBuilder cur = new StringBuilder();
        for (int k = 0; k < text.length(); k++) {
            cur.append(text.charAt(k));
            if (fm.stringWidth(cur.toString()) > width) {
                cur.setLength(cur.length() - 1);
                lines.add(cur.toString());
                cur.setLength(0);
                cur.append(text.charAt(k));
            }
        }
        lines.add(cur.toString());
        return lines.size() > 3 ? lines.subList(0, 3) : lines;
    }
}
