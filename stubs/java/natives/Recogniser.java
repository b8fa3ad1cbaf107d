/*
 * Speech recognition for the stand-ins of the offline engine (libvasrjni) and of the speech server:
 * hands 16 kHz mono 16-bit PCM to Debian's pocketsphinx (pocketsphinx_continuous with the
 * pocketsphinx-en-us model) and returns the words it heard, "" for none.
 */
package natives;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class Recogniser {

    public static final String COMMAND = "pocketsphinx_continuous";

    private Recogniser() {
    }

    public static boolean isAvailable() {
        for (String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
            if (new File(dir, COMMAND).canExecute()) {
                return true;
            }
        }
        return false;
    }

    public static String recognise(byte[] pcm) throws IOException {
        File raw = File.createTempFile("speech", ".raw");
        try {
            Files.write(raw.toPath(), pcm);
            Process process = new ProcessBuilder(COMMAND, "-infile", raw.getPath(), "-logfn", "/dev/null")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            process.waitFor();
            return out.trim().replaceAll("\\s+", " ");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        } finally {
            raw.delete();
        }
    }
}
