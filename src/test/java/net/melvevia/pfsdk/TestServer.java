package net.melvevia.pfsdk;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * A small server for the tests: it answers each request with the next queued reply and keeps the
 * requests. PF is initialized with its address once for the whole JVM.
 */
class TestServer
{
    static final List<Document> requests = new ArrayList<Document>();
    private static final LinkedList<String> replies = new LinkedList<String>();
    private static int status = 200;

    static
    {
        try {
            // Port 0 lets the system pick a free port; PF gets the actual port below.
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/", exchange -> {
                try {
                    requests.add(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(exchange.getRequestBody()));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // removeFirst throws when the queue is empty, so each test must queue one reply
                // per request it expects.
                byte[] body = replies.removeFirst().getBytes("UTF-8");
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            // This is the JVM's only successful PF.init; any later init throws
            // AlreadyInitializedException.
            PF.init("http://localhost:" + server.getAddress().getPort() + "/pf");
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Forgets earlier requests and queues the replies, each the content of a response element.
     */
    static void reply(int httpStatus, String... responses)
    {
        // Earlier requests are cleared, but unused replies stay queued for the next request.
        requests.clear();
        status = httpStatus;
        for (String response : responses) {
            // Tests pass only the content of the response element; the pfMessage wrapper is added
            // here.
            replies.add("<pfMessage><response>" + response + "</response></pfMessage>");
        }
    }
}
