package com.lannonix.unicorn.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RyUriUtilsTest {

    @Test
    public void buildsAnXmppCommandUriAndParsesItsParts() {
        String uri = RyUriUtils.buildVCardUri("a@host");
        assertEquals("xmpp:a@host?vcard", uri);
        assertEquals("a@host", RyUriUtils.parseToJid(uri));
        assertEquals("vcard", RyUriUtils.parseCommand(uri));

        String file = RyUriUtils.createThumbnailUri("xmpp:a@host?recvfile;name=x.png");
        assertEquals("recvfile", RyUriUtils.parseCommand(file));
        assertEquals("x.png", RyUriUtils.parseParamValue(file, "name"));
        assertEquals("true", RyUriUtils.parseParamValue(file, "isThumbnail"));
        assertTrue(RyUriUtils.isThumbnailUri(file));
        assertEquals("xmpp:a@host?recvfile;name=x.png", RyUriUtils.parseUriWithoutThumbnail(file));
    }
}
