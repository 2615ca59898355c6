/*
 * Stand-in for the files the app's server, YouTube and SoundCloud would send: a solid PNG per
 * image name, a one-page PDF and a short WAV tone, all made at request time.
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

final class Media {

    private Media() {
    }

    /** A 96x96 PNG of one colour, the colour taken from the name's hash. */
    static byte[] png(String name) throws IOException {
        // Unlike a real image, the picture carries nothing of its name but one colour from the low
        // 24 bits of the hash, so different names can share a colour.
        int rgb = name.hashCode() & 0xFFFFFF;
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++)
            for (int x = 0; x < 96; x++)
                image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A valid one-page PDF that prints the title. */
    static byte[] pdf(String title) {
        // Unlike a real document, the page holds only the name as text, with parentheses and
        // backslashes turned into spaces so that the name cannot end the PDF string early.
        String text = title.replaceAll("[()\\\\]", " ");
        String stream = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] "
                + "/Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>");
        objects.add("<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");

        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets)
            pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Two seconds of a mono 8 kHz 16-bit tone; the pitch depends on the name. */
    static byte[] wav(String name) {
        int rate = 8000, samples = rate * 2;
        double hz = 220 + Math.abs(name.hashCode() % 440);
        int dataLength = samples * 2;
        byte[] wav = new byte[44 + dataLength];
        ascii(wav, 0, "RIFF");
        le(wav, 4, 36 + dataLength, 4);
        ascii(wav, 8, "WAVEfmt ");
        le(wav, 16, 16, 4);
        le(wav, 20, 1, 2);
        le(wav, 22, 1, 2);
        le(wav, 24, rate, 4);
        le(wav, 28, rate * 2, 4);
        le(wav, 32, 2, 2);
        le(wav, 34, 16, 2);
        ascii(wav, 36, "data");
        le(wav, 40, dataLength, 4);
        for (int i = 0; i < samples; i++)
            le(wav, 44 + i * 2, (int) (8000 * Math.sin(2 * Math.PI * hz * i / rate)), 2);
        return wav;
    }

    private static void ascii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++)
            b[at + i] = (byte) s.charAt(i);
    }

    private static void le(byte[] b, int at, int value, int bytes) {
        for (int i = 0; i < bytes; i++)
            b[at + i] = (byte) (value >> (8 * i));
    }
}
