/*
 * Keeps one TCP connection to a fixed host and port for this manager. A single-thread executor
 * runs the connect, send and disconnect tasks in the order they are queued. A successful connect
 * starts a receiver thread that reads lines, decrypts each with SimpleCrypto, parses it as JSON
 * and passes it to the static callback. Outgoing mail gets the session added when one is valid,
 * then is encrypted and written to the socket. The session, serial and callback are static, so
 * every instance shares them.
 */
package com.galvovio.brick.myapplication;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class InternetManager {

    private Socket socket=null;
    /**
     * With one worker thread, a send queued right after connect runs only after that connect has
     * finished, so the socket already exists when Sender checks it.
     */
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private static String serverHost="server.example";
    private static int serverPort=1234;
    private boolean listen=false;
    /**
     * Counter shared by all instances; incrSerial adds one and resetSession sets it back to zero.
     */
    private static int serial=0;
    private static Callback callback;
    /**
     * Empty until saveSession stores a value; hasValidSession tests this string.
     */
    private static String session="";

    static void incrSerial(){
        serial=serial+1;
    }

    static int getSerial(){
        return serial;
    }

    public interface Callback {
        void onReceived(JSONObject object);
    }

    static String get_session(){
        return session;
    }

    /**
     * A session counts as valid only at exactly 32 characters; the empty string after
     * resetSession, or a 31-character value, is invalid.
     */
    static boolean hasValidSession(){
        return get_session().length()==32;
    }

    static void resetSession(){
        Log.i("Frank", "reset session");
        session="";
        serial=0;
    }

    /**
     * Keeps the first valid session. Once a 32-character value is stored, later calls change
     * nothing until resetSession clears it. While no valid session is stored, any string is
     * accepted, even one of another length.
     */
    static void saveSession(String aSession){
        if(!hasValidSession())
        {
            session=aSession;
        }
        Log.i("Frank", "save session");
    }

    void connect_to_server(){
        singleThreadExecutor.execute(connect);
    }

    void disconnect_from_server(){
        singleThreadExecutor.execute(disconnect);

    }

    /**
     * Runs on the receiver thread, so the callback also runs there. A null from readLine or an
     * empty line is skipped. Text that does not parse as JSON is printed and dropped. setCallback
     * must have been called before the first line arrives.
     */
    void receive_from_server(String data){
        //  data processing in here
        if(data!=null&&!data.isEmpty()) {
            String decryptedData = SimpleCrypto.decrypt(data, "ENCRYPTION_KEY_PLACEHOLDER_32CHR");
            Log.i("Frank", "data received");
            try {
                JSONObject object = new JSONObject(decryptedData);
                callback.onReceived(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    }


    void send(ExpressMail mail){
        Sender sender=new Sender(mail);
        singleThreadExecutor.execute(sender);
    }

    /**
     * The listen flag stops a second receiver from starting on the same socket; Receiver clears it
     * when its loop ends.
     */
    void receive(){
        if(!listen)
        {
            Receiver receiver=new Receiver();
            receiver.start();
        }
        listen=true;
    }

    public static void setCallback(Callback aCallback){
        callback=aCallback;
    }

    /**
     * Closing the socket ends the receiver's loop, because a blocked readLine then fails, or the
     * isClosed check stops it.
     */
    private Runnable disconnect=new Runnable() {
        @Override
        public void run() {
            if(socket!=null) {
                try {
                    Log.i("Frank","disconnecting from server...");
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Opens a socket only when there is none or the last one is closed, so repeated connect calls
     * reuse an open connection. If opening fails, the socket stays null or closed, and later sends
     * return without writing.
     */
    private Runnable connect=new Runnable() {
        @Override
        public synchronized void run() {
            if(socket==null||socket.isClosed())
            {
                try {
                    Log.i("Frank","connecting to server...");
                    socket=new Socket(serverHost, serverPort);
                    receive();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Drops the mail quietly when the socket is not open. Otherwise it writes the mail's JSON into
     * this mail object itself, so the session field is still there on later retries.
     */
    private class Sender implements Runnable {

        ExpressMail mail;

        public Sender(ExpressMail mail){
            this.mail=mail;
        }

        @Override
        public void run() {
            if(socket==null||socket.isClosed())
            {
                // send failed
                return;
            }
            if(!socket.isConnected())
            {
                // send failed
                return;
            }

            // add sess
            if(hasValidSession())
            {
                try {
                    mail.object.put("session",session);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            String str=mail.object.toString();
            Log.i("Frank","sending...");
            BufferedWriter writer=null;
            String encryptedStr= SimpleCrypto.encrypt(str, "ENCRYPTION_KEY_PLACEHOLDER_32CHR");
            try {
                // Each send wraps the socket's output stream in its own writer; flush pushes the
                // buffered text out at once.
                writer=new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
                if(writer!=null) {
                    writer.write(encryptedStr);
                    writer.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loops until readLine returns null (the peer closed the stream), a read fails, or the socket
     * is closed.
     */
    private class Receiver extends Thread{
        @Override
        public void run() {
            super.run();
            String receivedStr="";
            // One reader for the whole connection: a new one would drop the lines that the last
            // one had already buffered.
            BufferedReader reader = null;

            while(receivedStr!=null&&socket!=null&&!socket.isClosed()&&socket.isConnected())
            {
                Log.i("Frank","receive start");
                try {
                    if(reader==null)
                        reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    if(reader!=null) {
                        receivedStr = reader.readLine();
                        receive_from_server(receivedStr);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed read, such as a reset, ends the connection.
                    receivedStr=null;
                }
            }
            // A later connect on this manager starts a new receiver.
            listen=false;

            // Queued on the executor, so the close runs after any sends that are already waiting.
            disconnect_from_server();

            Log.i("Frank","receive stop");
        }
    }

}
