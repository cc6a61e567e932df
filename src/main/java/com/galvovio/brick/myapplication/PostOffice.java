/*
 * Sends ExpressMail with retries. collect records the mail's sequence string in a shared pending
 * list, but only while a session is valid, and hands the mail to a new PostMan. Each attempt opens
 * a new InternetManager connection and sends. A Timer runs work again after retry_interval_ms
 * until the mail counts as delivered or retries_max is reached. receiveSeqAck removes an
 * acknowledged sequence, and the next check treats its absence as delivery.
 */
package com.galvovio.brick.myapplication;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PostOffice {

    // Changed by the network thread and the retry timers alike.
    private static List<String> seqs=Collections.synchronizedList(new ArrayList<String>());

    /**
     * An empty or unknown sequence is ignored, so a repeated acknowledgement does nothing.
     */
    public static void receiveSeqAck(String seqStr){
        if(seqStr.isEmpty())
        {
            return;
        }
        if(!seqs.contains(seqStr))
        {
            return;
        }
        seqs.remove(seqStr);
    }


    /**
     * A sequence that is already pending is rejected, so collecting the same mail again while it
     * is still retrying does not send it twice. Without a valid session, nothing is tracked.
     */
    public void  collect(ExpressMail mail){
        if(InternetManager.hasValidSession())
        {
            if(seqs.contains(mail.getSeq()))
            {
                return;
            }
            seqs.add(mail.getSeq());
        }
        new PostMan().pickup(mail);
    }

    private class PostMan{
        private ExpressMail mail=null;
        InternetManager internetManager =null;

        private PostMan(){
        }

        private void pickup(ExpressMail mail){
            Log.i("Frank","prepare to post...");
            mail.retries=0;
            put_into_pocket(mail);
            work();
        }

        private void put_into_pocket(ExpressMail mail){
            this.mail=mail;
        }

        /**
         * Trace with retries_max 5: each run posts and counts the attempt, then waits. After the
         * fifth post, retries is 5, so post_fail and post_finish run at once, with no further wait
         * for an acknowledgement.
         */
        private void work(){
            if(!delivered())
            {
                if(mail.retries<mail.retries_max)
                {
                    post();

                }
                if(mail.retries<mail.retries_max)
                {
                    schedule_next_post();
                }
                else
                {
                    post_fail();
                    post_finish();
                }
            }
            else
            {
                post_success();
                post_finish();
            }
        }

        /**
         * Without a valid session this always returns false, so the mail is sent retries_max
         * times.
         */
        private boolean delivered(){
            if(InternetManager.hasValidSession())
            if(!seqs.contains(mail.seq)) {
                return true;
            }
            return false;
        }

        private void post_success(){

        }

        private void post_fail(){

        }

        /**
         * Each attempt makes a new manager, and so a new socket and a new receiver thread.
         */
        private void post(){
            internetManager =new InternetManager();
            internetManager.connect_to_server();
            internetManager.send(mail);
            mail.retries ++;
        }

        /**
         * Removes the sequence, so a mail with the same sequence can be collected again.
         */
        private void post_finish(){
            receiveSeqAck(mail.getSeq());
        }

        private void schedule_next_post(){
            final Timer timer=new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // One task a timer: its thread ends with this run.
                    timer.cancel();
                    work();
                }
            }, mail.retry_interval_ms);

        }
    }
}
