/*
 * Part of the stand-in for the company's backend API (see ApiServer): makes the files that the
 * stand-in serves, PDFs with Apache PDFBox (payslips encrypted with the employee id as the user
 * password) and plain coloured PNG/JPEG placeholder images. Not part of the real server.
 */
package apiserver;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.Normalizer;
import java.util.List;

final class Media {
    private Media() {
    }

    /**
     * A one-page PDF with a title and lines of text. With a userPassword it is encrypted (AES-128)
     * so that it opens only with that password; the owner password is a different fixed string.
     */
    static byte[] pdf(String title, List<String> lines, String userPassword) throws IOException {
        PDDocument doc = new PDDocument();
        try {
            PDPage page = new PDPage(PDRectangle.A4);
            doc.addPage(page);
            PDPageContentStream cs = new PDPageContentStream(doc, page);
            cs.beginText();
            cs.setFont(PDType1Font.HELVETICA_BOLD, 18);
            cs.newLineAtOffset(50, 780);
            cs.showText(ascii(title));
            cs.setFont(PDType1Font.HELVETICA, 12);
            cs.newLineAtOffset(0, -12);
            for (String line : lines) {
                cs.newLineAtOffset(0, -20);
                cs.showText(ascii(line));
            }
            cs.endText();
            cs.close();
            if (userPassword != null) {
                StandardProtectionPolicy policy = new StandardProtectionPolicy(
                        "atun-owner-" + userPassword, userPassword, new AccessPermission());
                policy.setEncryptionKeyLength(128);
                doc.protect(policy);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        } finally {
            doc.close();
        }
    }

    /** A plain image of one colour ("png" or "jpg"), with a lighter band across the middle. */
    static byte[] image(int rgb, int width, int height, String format) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int light = ((rgb >> 1) & 0x7f7f7f) + 0x808080;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                img.setRGB(x, y, Math.abs(y - height / 2) < height / 8 ? light : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg".equals(format) ? "jpg" : "png", out);
        return out.toByteArray();
    }

    /** The standard 14 fonts only encode WinAnsi text: drop accents and replace anything else. */
    private static String ascii(String text) {
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        StringBuilder sb = new StringBuilder();
        for (char c : plain.toCharArray()) {
            sb.append(c >= 32 && c < 127 ? c : (c == '\u0111' ? 'd' : c == '\u0110' ? 'D' : '?'));
        }
        return sb.toString();
    }
}
