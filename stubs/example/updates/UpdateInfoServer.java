/*
 * 更新服务器的替身（stand-in，本项目自写）：原更新服务器在这里拿不到。
 * 在 127.0.0.1 的一个空闲端口上，对任何请求都回答给定的更新信息 JSON
 * （bean/UpdateInfo 的字段：versionName、versionCode、updateListAll、downloadUrl）。
 * 只用 java.net.ServerSocket 等 Android 也有的类。
 */
package example.updates;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class UpdateInfoServer implements Runnable {

    private final ServerSocket serverSocket;
    private volatile String json;

    public UpdateInfoServer(String json) throws IOException {
        this.json = json;
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "UpdateInfoServer");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                String line;
                while ((line = in.readLine()) != null && !line.isEmpty()) {
                    // 读完请求头
                }
                byte[] body = json.getBytes("UTF-8");
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=UTF-8\r\n"
                        + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                // 关闭后 accept 抛出，循环结束
            }
        }
    }
}
