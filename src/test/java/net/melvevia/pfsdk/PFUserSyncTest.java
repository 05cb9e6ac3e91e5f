/*
 * Tests PF.syncUsers against TestServer. The first queued reply answers the userSyncRequest and
 * the second answers the userSyncAck, so requests.get(1) is the acknowledgement that ackedIds
 * reads. The Handler records every change before it decides, and covers all three outcomes that
 * syncUsers tells apart: taken, refused and skipped. An acknowledgement is posted only when at
 * least one change was taken.
 */
package net.melvevia.pfsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.NodeList;

public class PFUserSyncTest
{
    /**
     * Keeps every change it is given; refuses those named "refused", skips those named "skipped".
     */
    private static class Handler extends UserSyncHandler
    {
        /**
         * Changes are recorded before the decision, so refused and skipped changes are still
         * counted.
         */
        final List<ChangedInfo> changes = new ArrayList<ChangedInfo>();

        @Override
        public boolean onChangedInfo(ChangedInfo info) throws ChangedInfoSkippedException
        {
            changes.add(info);
            if ("skipped".equals(info.username)) {
                throw new ChangedInfoSkippedException();
            }
            return !"refused".equals(info.username);
        }
    }

    private static final String SUCCESS = "<status disposition=\"success\"/>";

    /**
     * Throws IndexOutOfBoundsException when no acknowledgement was posted, because requests then
     * has one entry.
     */
    private static String[] ackedIds()
    {
        NodeList acked = TestServer.requests.get(1).getElementsByTagName("requestId");
        String[] ids = new String[acked.getLength()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = acked.item(i).getTextContent();
        }
        return ids;
    }

    @Test
    public void changesReachTheHandlerAndAreAcknowledged() throws Exception
    {
        // Two replies are queued: the changes, then the plain success for the acknowledgement.
        TestServer.reply(200, SUCCESS
            + "<userChange requestId=\"r1\"><username>alice</username><newPin pinFormat=\"plainText\">4321</newPin>"
            + "<pinChangeRequired>yes</pinChangeRequired><phoneNumber>5550199</phoneNumber><extension>12</extension>"
            + "<countryCode>44</countryCode><secondsSinceChange>30</secondsSinceChange></userChange>"
            + "<userChange requestId=\"r2\"><newPin pinFormat=\"sha1\" sha1Salt=\"s4lt\">0aff</newPin></userChange>"
            + "<userChange requestId=\"r3\"><newPin pinFormat=\"pos1\">0aff</newPin></userChange>", SUCCESS);
        Handler handler = new Handler();
        PF.syncUsers(handler);

        assertEquals(3, handler.changes.size());
        UserSyncHandler.ChangedInfo full = handler.changes.get(0);
        assertEquals("r1", full.requestId);
        assertEquals("alice", full.username);
        assertEquals("4321", ((PlainTextNewPin)full.newPin).getString());
        assertEquals(Boolean.TRUE, full.pinChangeRequired);
        assertEquals("5550199", full.phoneNumber);
        assertEquals("12", full.extension);
        assertEquals("44", full.countryCode);
        assertEquals(Long.valueOf(30), full.secondsSinceChange);

        UserSyncHandler.ChangedInfo sha1 = handler.changes.get(1);
        assertEquals("s4lt", ((SHA1NewPin)sha1.newPin).getSaltString());
        // The hex 0a is byte 10 and ff is 255, which a signed Java byte holds as -1.
        assertArrayEquals(new byte[] {10, -1}, ((SHA1NewPin)sha1.newPin).getBytes());
        // The sha1 change has no username, pinChangeRequired or secondsSinceChange elements, and
        // syncUsers fills a field only when its element exists, so these stay null.
        assertNull(sha1.username);
        assertNull(sha1.pinChangeRequired);
        assertNull(sha1.secondsSinceChange);
        assertEquals("0aff", ((POS1NewPin)handler.changes.get(2).newPin).getHexString());

        assertEquals(1, TestServer.requests.get(0).getElementsByTagName("userSyncRequest").getLength());
        // All three were taken, so they are acknowledged in document order.
        assertArrayEquals(new String[] {"r1", "r2", "r3"}, ackedIds());
    }

    @Test
    public void refusedAndSkippedChangesAreNotAcknowledged() throws Exception
    {
        // r1 returns false and r2 throws ChangedInfoSkippedException, which syncUsers treats as
        // false, so only r3 is acknowledged.
        TestServer.reply(200, SUCCESS
            + "<userChange requestId=\"r1\"><username>refused</username></userChange>"
            + "<userChange requestId=\"r2\"><username>skipped</username></userChange>"
            + "<userChange requestId=\"r3\"><username>carol</username></userChange>", SUCCESS);
        Handler handler = new Handler();
        PF.syncUsers(handler);
        assertEquals(3, handler.changes.size());
        assertArrayEquals(new String[] {"r3"}, ackedIds());

        // Only one reply is queued. The refused change leaves the acknowledgement with no
        // children, so syncUsers posts nothing more, and requests.size() stays 1.
        TestServer.reply(200, SUCCESS + "<userChange requestId=\"r1\"><username>refused</username></userChange>");
        PF.syncUsers(handler);
        assertEquals(1, TestServer.requests.size());
    }

    @Test
    public void malformedNewPinIsRefused() throws Exception
    {
        // Covers an odd-length hex PIN and an unknown pinFormat. Both are expected to throw
        // MalformedMessageException while the change is read, before any acknowledgement.
        for (String newPin : new String[] {"<newPin pinFormat=\"pos1\">0af</newPin>",
            "<newPin pinFormat=\"md5\">0aff</newPin>"}) {
            TestServer.reply(200, SUCCESS + "<userChange requestId=\"r1\">" + newPin + "</userChange>");
            try {
                PF.syncUsers(new Handler());
                // Reached only if syncUsers returns normally.
                throw new AssertionError("accepted " + newPin);
            } catch (MalformedMessageException e) {
                assertEquals(1, TestServer.requests.size());
            }
        }
    }

    @Test(expected = GeneralFailureException.class)
    public void failureDisposition() throws Exception
    {
        // The failure disposition on the sync request makes sendOrFail throw
        // GeneralFailureException carrying the message text "busy".
        TestServer.reply(200, "<status disposition=\"failure\"/><error-id>2</error-id><message>busy</message>");
        PF.syncUsers(new Handler());
    }
}
