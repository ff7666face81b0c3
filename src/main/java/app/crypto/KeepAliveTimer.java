/*
 * Drives a periodic keep-alive: start schedules a task every interval ms, and each tick adds
 * interval to past and, unless paused, calls keepAlive, which sets the MMI or sends one command
 * through the api. Once past exceeds timeout, the task cancels the timer, so 20000/100 gives 200
 * keepAlive ticks. The task and all public methods share the instance lock.
 */
package app.crypto;

import android.util.Log;

import app.log2.LogUtils;
import app.link.api.ReaderApi;

import java.util.Timer;
import java.util.TimerTask;

public class KeepAliveTimer {
    public Timer timer = null;
    public int interval = 100 ;
    public Boolean paused = false;
    public int timeout = 20000;
    public int past = 0;
    public String obu_id = "";
    /**
     * Zero lets keepAlive reach the device; any other value makes it just store 2.
     */
    public volatile int kaTaskStatus = 0;
    public int kaDsrcChannel = 1;
    public String obuDir = "3F00";
    /**
     * One-element buffer reused by every keepAlive; sendCommand is told count 1.
     */
    public String[]  kaObuCosCommand = new String[1] ;
    public ReaderApi api ;

    public KeepAliveTimer(ReaderApi api){
        this.api = api ;
    }

    /**
     * The first tick runs at once. past is not reset here, so restarting without stop keeps
     * counting toward the same timeout.
     */
    public synchronized void start(){
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        
        kaTaskStatus = 0;
        // Calling start again without stop replaces the running task with a new one, so only one
        // task advances past.
        timer.schedule(new KeepAliveTask(), 0L, interval);
    }

    /**
     * Resetting paused and past lets the next start begin a full timeout window.
     */
    public synchronized void stop(){
        if (this.timer != null){
            timer.cancel();
            timer = null;
        }
        paused = false;
        past = 0;
    }

    class KeepAliveTask extends TimerTask {
        @Override
        public void run() {
          synchronized (KeepAliveTimer.this) {
        	past += interval ;
        	if(past > timeout){
        		Log.i("Genvict","KeepAlive run too much time, so stop it.");
        		if (timer != null){
                    timer.cancel();
                    timer = null;
                }
        		past = 0;
        	}else if ( paused == false )
        		keepAlive(1,410) ;
          }
        }
    }

    public synchronized void setTaskStatus(int status){
          kaTaskStatus = status ;
    }
    //channel=1, targetDir="3F00" 执行一次保持连接动作
    public final synchronized void keepAlive(int channel , int ticket){
        if (kaTaskStatus == 0) { 
        	// obu_id is 03, 07 or 62: set the MMI instead of sending a command
        	if(obu_id.equals("03") || obu_id.equals("07") || obu_id.equals("62")) {
        		Log.i("Genvict","KeepAlive taskStatus is 0, obuId start with 03 or 07, so setMMI");
				((ReaderDevice)api).setMmi(true, false);
				return;
			}
        	// otherwise select the target directory on the configured channel
        	Log.i("Genvict", String.format("KeepAlive taskStatus is 0, channel: %d, enter targetDir: %s", kaDsrcChannel, obuDir));
			LogUtils.appendLog("to keep alive send cosCommand");
    		kaObuCosCommand[0] = "00A4000002"+ obuDir ;
    		((ReaderDevice)api).sendCommand(kaDsrcChannel, 1, kaObuCosCommand);
    		
        }else{
        	kaTaskStatus = 2;
        	Log.i("Genvict","KeepAlive taskStatus is 2.");
        }
        
    }
}
