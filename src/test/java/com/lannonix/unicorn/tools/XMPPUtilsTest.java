package com.lannonix.unicorn.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class XMPPUtilsTest {

    @Test
    public void splitsAnAddressIntoNameServerAndResource() {
        String address = "alice@host.com/phone";
        assertEquals("alice", XMPPUtils.parseName(address));
        assertEquals("host.com", XMPPUtils.parseServer(address));
        assertEquals("phone", XMPPUtils.parseResource(address));
        assertEquals("alice@host.com", XMPPUtils.parseBareAddress(address));
        assertFalse(XMPPUtils.isBareJid(address));
        assertTrue(XMPPUtils.isBareJid("alice@host.com"));
        assertTrue(XMPPUtils.sameJid(address, "alice@host.com/pad", false));
        assertFalse(XMPPUtils.sameJid(address, "alice@host.com/pad", true));
    }

    @Test
    public void escapesANodeAndUnescapesItBack() {
        String escaped = XMPPUtils.escapeNode("a b@c/d\\e");
        assertEquals("a\\20b\\40c\\2fd\\5ce", escaped);
        assertEquals("a b@c/d\\e", XMPPUtils.unescapeNode(escaped));
    }
}
