/*
 * Feeds ProbeParser small temporary files and checks what each reader takes from the first line
 * that contains the marker. A later marked line and a leading unmarked line are ignored. A missing
 * file or a line with too few tokens gives null, except parseFirstTokenOrDefault, which falls back
 * to AppConstants.subtitle.
 */
package com.mitenex.addfacetovideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class ProbeParserTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final String marker = StringDecoder.decode(new byte[]{}, new byte[]{});

    private String write(String text) throws Exception {
        File f = temp.newFile();
        Files.write(f.toPath(), text.getBytes());
        return f.getPath();
    }

    @Test
    public void readsTheTokensOfTheFirstMarkedLine() throws Exception {
        // The first line has no marker and is skipped. The second line gives "640"+marker+"360"
        // and "25". The third line is marked too, but is never reached.
        String info = write("fps 30 x\n" + marker + " 640" + marker + "360 25\n" + marker + " 1x1 9\n");

        assertEquals("640" + marker + "360", ProbeParser.parseFirstTokenAlt(info));
        assertEquals("25", ProbeParser.parseThirdToken(info));
        // The left and right parts split that same token at the marker, giving 640 and 360.
        assertEquals("640", ProbeParser.parseLeftPart(info));
        assertEquals("360", ProbeParser.parseRightPart(info));
    }

    @Test
    public void missingFileOrShortLineGivesNullOrTheDefault() throws Exception {
        String missing = new File(temp.getRoot(), "none").getPath();
        // A line holding only the marker has no third token, so parseThirdToken must return null
        // rather than throw.
        String shortLine = write(marker + "\n");

        assertNull(ProbeParser.parseFirstTokenB(missing));
        assertNull(ProbeParser.parseThirdToken(shortLine));
        assertEquals(AppConstants.subtitle, ProbeParser.parseFirstTokenOrDefault(missing));
    }
}
