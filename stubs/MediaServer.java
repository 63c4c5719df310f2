import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/***************************************************************************
 * Stand-in for the media server at media.example, which can't be had here.
 * It listens on 127.0.0.1: a frame answers a placeholder JPEG that shows the
 * frame's number (the art is missing), a song the bytes of N.mp3 from its
 * song folder, anything else 404.
 **************************************************************************/
public class MediaServer {
	private static final Pattern FRAME = Pattern.compile("/app/anim(240)?/image([0-9]+)\\.jpg");
	private static final Pattern SONG = Pattern.compile("/app/anim/([1-5])\\.mp3");
	private HttpServer server;
	private File songs;

	public MediaServer(int port, File songs) throws IOException {
		this.songs = songs;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Matcher frame = FRAME.matcher(path);
		Matcher song = SONG.matcher(path);
		byte[] body = null;
		if (frame.matches()) {
			int index = Integer.parseInt(frame.group(2));
			if (index >= 1 && index <= 330) {
				body = frame(index, frame.group(1) != null ? 240 : 320);
			}
		} else if (song.matches()) {
			File file = new File(songs, song.group(1) + ".mp3");
			if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			}
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		if (body != null) {
			out.write(body);
		}
		out.close();
	}

	// a blank frame of the screen's width, 4:3 upright, with its number in the middle
	private static byte[] frame(int index, int width) throws IOException {
		BufferedImage image = new BufferedImage(width, width * 4 / 3, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(255, 232, 156));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, width / 4));
		String number = String.valueOf(index);
		g.drawString(number, (width - g.getFontMetrics().stringWidth(number)) / 2, image.getHeight() / 2);
		g.dispose();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		return jpeg.toByteArray();
	}
}
