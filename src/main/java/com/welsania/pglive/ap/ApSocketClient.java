/*
 * Talks to a device's access point over TCP port 10086 at the Wi-Fi gateway address, sending
 * either a one-line JSON ping or a JSON config body and reading JSON line replies. All socket work
 * runs one task at a time on a single-thread executor. Results reach the ApListener by posting to
 * a Handler created in the constructor, so the client must be built on a thread with a Looper.
 * release drops pending posts and nulls the handler, after which results from tasks still running
 * are discarded, and it shuts the executor down so no new tasks are accepted.
 */
package com.welsania.pglive.ap;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.text.TextUtils;

import com.welsania.pglive.util.IpUtil;
import com.welsania.pglive.util.LogUtil;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApSocketClient {

    private final String tag = ApSocketClient.class.getName();

    private boolean debug = false;
    private WifiManager wifiManager;
    /**
     * With one thread, a ping and a config send submitted together run in submit order, never at
     * the same time.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Gson gson = new Gson();
    private Handler handler;
    private ApListener listener;

    public ApSocketClient(ApListener listener, WifiManager wifiManager) {
        this.wifiManager = wifiManager;
        this.handler = new Handler();
        this.listener = listener;
    }

    // 发送字节数组
    private void writeBytes(Socket socket, byte[] bytes) throws IOException {
        OutputStream output = socket.getOutputStream();
        output.write(bytes);
        output.flush();
    }

    private void postException(Exception e) {
        postToMain(() -> notifyException(e));
    }

    private void postResponse(APResponse response) {
        postToMain(() -> notifyResponse(response));
    }

    private void postFormatError(String response) {
        postToMain(() -> notifyFormatError(response));
    }

    private void postPingSuccess() {
        postToMain(this::notifyPingSuccess);
    }

    private void postSocketError(Exception e) {
        postToMain(() -> notifySocketError(e));
    }

    private void postToMain(Runnable runnable) {
        // The field is read once into a local so the null check and the post use the same
        // reference even if release runs meanwhile.
        Handler handler = this.handler;
        if (handler != null) handler.post(runnable);
    }

    // 打开Socket
    private Socket openSocket(String host) throws IOException {
        Socket socket = new Socket();
        // Reads time out after 3 seconds, and connecting waits up to 5 seconds.
        socket.setSoTimeout(3000);
        socket.connect(new InetSocketAddress(host, 10086), 5000);
        return socket;
    }

    // 关闭Socket
    private void closeSocket(Socket socket) throws IOException {
        if (socket != null) {
            socket.close();
        }
    }

    // 解析AP网关
    private String resolveApIp() {
        String host;
        if (debug) {
            LogUtil.warn(tag, "正在Debug模式");
            LogUtil.warn(tag, "正在Debug模式");
            LogUtil.warn(tag, "正在Debug模式");
            host = "192.168.0.30";
        } else {
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            // 解析网关地址
            String ip = IpUtil.toIpAddress(dhcpInfo.gateway);
            host = TextUtils.isEmpty(ip) ? "192.168.1.1" : ip;
        }
        return host;
    }

    /**
     * notifyException and notifySocketError both end in onSocketError, so the listener cannot tell
     * them apart.
     */
    private void notifyException(Exception e) {
        if (listener != null) {
            listener.onSocketError(e);
        }
    }

    private void notifyResponse(APResponse response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    private void notifyFormatError(String response) {
        if (listener != null) {
            listener.onFormatError
                    (new RuntimeException("协议数据格式错误：" + response));
        }
    }

    private void notifyPingSuccess() {
        if (listener != null) {
            listener.onPingSuccess();
        }
    }

    private void notifySocketError(Exception e) {
        if (listener != null) {
            listener.onSocketError(e);
        }
    }

    /**
     * 只能运行在异步线程里
     * <p>
     * 发送一个心跳包
     */
    private void pingTask() {

        // 休眠
        try {
            // Each ping waits one second first; an interrupt is only printed and the ping still
            // runs.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Socket socket = null;

        try {

            String host = resolveApIp();
            socket = openSocket(host);
            socket.setSoTimeout(3000);

            LogUtil.debug(tag, "ping " + host);
            writeBytes(socket, "{\"command\":\"ping\"}\n".getBytes());
            LogUtil.debug(tag, "ping end");

            // Success is judged only by the socket still being connected after the write; no reply
            // is read.
            if (socket.isConnected()) {
                postPingSuccess();
            } else {
                // This passes a null exception to onSocketError.
                postException(null);
            }

        } catch (IOException e) {
            e.printStackTrace();
            postException(e);
        } finally {
            try {
                LogUtil.debug(tag, "关闭 ping socket");
                closeSocket(socket);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 开始发送配网数据
    private void sendAndReceive(String txt) {

        Socket socket = null;

        // A failed connect posts the error and leaves socket null, so the send step below is
        // skipped.
        try {
            String host = resolveApIp();
            LogUtil.debug(tag, "AP 配网网关: " + resolveApIp());
            LogUtil.debug(tag, "AP 配网数据长度: " + txt.length());
            socket = openSocket(host);
            // The read timeout is raised to 15 seconds while waiting for the reply; a timeout
            // surfaces as an IOException and is reported through onSocketError.
            socket.setSoTimeout(15000);
        } catch (IOException e) {
            postException(e);
            e.printStackTrace();
        }

        if (socket != null) {
            try {
                // The trailing newline ends the message, matching the line-based reading of
                // replies.
                writeBytes(socket, (txt + "\n").getBytes());
                // 读取回应并判断
                readResponse(socket);
            } catch (IOException e) {
                e.printStackTrace();
                postSocketError(e);
            } finally {
                try {
                    closeSocket(socket);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 读取配网回应
    private void readResponse(Socket socket) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        // 当Socket没有被关闭的时候
        while (true) {
            if (socket.isClosed()) {
                return;
            }
            String line;

            line = reader.readLine();

            // A null line means the peer closed the stream, which ends the loop.
            if (line == null) {
                break;
            }

            System.out.println("receive :" + line);

            // After the first non-empty line, whether it parses or not, the finally block closes
            // the socket and the next pass returns at the isClosed check, so at most one reply is
            // delivered. An empty line reports a format error and keeps reading.
            if (!TextUtils.isEmpty(line)) {
                try {
                    APResponse response = gson.fromJson(line, APResponse.class);
                    postResponse(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A line that Gson cannot parse is passed on as the text of the format error.
                    postFormatError(line);
                } finally {
                    closeSocket(socket);
                }
            } else {
                postFormatError(line);
            }
        }
    }

    /**
     * 开始发送配网数据
     *
     * @param body 发送的协议数据
     */
    public void sendConfig(APBody body) {
        // The body is serialized on the caller's thread; only the network work runs on the
        // executor.
        String txt = gson.toJson(body);
        executor.submit(() -> sendAndReceive(txt));
    }

    /**
     * 开启心跳包，单次
     */
    public void startPing() {
        executor.submit(this::pingTask);
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Tasks already submitted still run to the end, but their results are not posted because
        // the handler is now null.
        executor.shutdown();
    }
}
