/*
 * Tests PFAuth.authenticate against TestServer, which answers with queued replies and records each
 * request as a parsed document. Every test first calls TestServer.reply, which clears the earlier
 * requests, so requests.get(0) is always this test's own authentication request. PF is initialized
 * only once, by TestServer's static block, using the server's port.
 */
package net.melvevia.pfsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.w3c.dom.Element;

public class PFAuthTest
{
    private static final String AUTHENTICATED =
        "<status disposition=\"success\"/><authenticationResponse>"
        + "<authenticated>yes</authenticated><callStatus>1</callStatus></authenticationResponse>";

    @Test(expected = AlreadyInitializedException.class)
    public void secondInitIsRefused() throws Exception
    {
        // Queues no reply; its only job is to load TestServer, whose static block has already
        // called PF.init, so the init below must throw.
        TestServer.reply(200);
        PF.init("http://localhost:1/");
    }

    @Test
    public void standardModeAuthenticates() throws Exception
    {
        TestServer.reply(200, AUTHENTICATED);
        PFAuthResult result = PFAuth.authenticate("alice", null, "5550100", null, new StandardPinInfo());
        assertTrue(result.getAuthenticated());
        assertEquals(PFAuthResult.CALL_STATUS_PIN_ENTERED, result.getCallStatus());
        Element request = (Element)TestServer.requests.get(0).getElementsByTagName("authenticationRequest").item(0);
        assertEquals("alice", request.getElementsByTagName("username").item(0).getTextContent());
        // The null country code becomes an empty element, not a missing one.
        assertEquals("", request.getElementsByTagName("countryCode").item(0).getTextContent());
        Element pinInfo = (Element)request.getElementsByTagName("pinInfo").item(0);
        assertEquals("standard", pinInfo.getAttribute("pinMode"));
    }

    @Test
    public void pinReachesTheServer() throws Exception
    {
        TestServer.reply(200, AUTHENTICATED);
        // The test expects the two numbers to arrive as one two-digit hex pair each: 10 gives 0a
        // and 255 gives ff, so the text is "0aff".
        PFAuth.authenticate("bob", "1", "5550101", "7", new SHA1PinInfo(new int[] {10, 255}, "s4lt"));
        Element pinInfo = (Element)TestServer.requests.get(0).getElementsByTagName("pinInfo").item(0);
        assertEquals("pin", pinInfo.getAttribute("pinMode"));
        Element pin = (Element)pinInfo.getElementsByTagName("pin").item(0);
        assertEquals("sha1", pin.getAttribute("pinFormat"));
        assertEquals("s4lt", pin.getAttribute("sha1Salt"));
        assertEquals("0aff", pin.getTextContent());
    }

    @Test
    public void failureIsReadIntoErrorIdAndMessage() throws Exception
    {
        // PFAuth calls PF.send, which does not check the disposition, so a failure reply still
        // produces a result instead of an exception.
        TestServer.reply(200, "<status disposition=\"failure\"/><error-id>1</error-id><message>username is required</message>");
        PFAuthResult result = PFAuth.authenticate("", null, "5550100", null, new StandardPinInfo());
        assertFalse(result.getAuthenticated());
        assertEquals(1, result.getMessageErrorId());
        assertEquals("username is required", result.getMessageError());
    }

    @Test(expected = MalformedMessageException.class)
    public void successWithoutCallStatusIsMalformed() throws Exception
    {
        // The success disposition is present but callStatus is missing, and the result is expected
        // to reject this.
        TestServer.reply(200, "<status disposition=\"success\"/><authenticationResponse>"
            + "<authenticated>yes</authenticated></authenticationResponse>");
        PFAuth.authenticate("alice", null, "5550100", null, new StandardPinInfo());
    }

    @Test(expected = XMLException.class)
    public void replyThatIsNotXml() throws Exception
    {
        // The bare "<status" breaks the whole reply, so the parser's SAXException reaches the
        // caller as XMLException.
        TestServer.reply(200, "<status");
        PFAuth.authenticate("alice", null, "5550100", null, new StandardPinInfo());
    }

    @Test(expected = CommunicationException.class)
    public void httpErrorStatus() throws Exception
    {
        // PF.send rejects any status other than 200 before it parses the body, so the valid
        // success body here is never read.
        TestServer.reply(500, AUTHENTICATED);
        PFAuth.authenticate("alice", null, "5550100", null, new StandardPinInfo());
    }
}
