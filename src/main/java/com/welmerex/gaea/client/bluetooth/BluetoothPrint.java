package com.welmerex.gaea.client.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.common.ActivityUtil;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.event.Module;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.view.BlockView;
import com.welmerex.gaea.client.util.Log;
import com.welmerex.mobiark.uaa.MobArkAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Lets the user pick a paired printer, connects over Bluetooth, and sends the current page's
 * content as GB2312 text.
 */
public class BluetoothPrint extends Activity {
    // Debugging
    private static final String TAG = "BluetoothPrint—>";
    // Message types sent from the BluetoothPrintService Handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
	
    // Key names received from the BluetoothPrintService Handler
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

    // Layout Views
    private TextView mTitle;
	private ListView mConversationView;
	// Button to send a message
	private Button mSendButton;
    
	// Name of the connected device
	private String mConnectedDeviceName = null;
	// Array adapter for the conversation thread
    private ArrayAdapter<String> mConversationArrayAdapter;
	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;
	// Member object for the print services
	private BluetoothPrintService mChatService = null;

    private String pContent="";
	private String pTitle="";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobArkAgent.setHardwareAccelerated(this);
        
        ActivityUtil.prohibitScreenShot(this);

        // Setup the window
        requestWindowFeature(android.view.Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.exmobi_printscreen);
        getWindow().setFeatureInt(android.view.Window.FEATURE_CUSTOM_TITLE, R.layout.exmobi_custom_title);
        
        // Set up the custom title
        mTitle = (TextView) findViewById(R.id.exmobi_title_left_text);
        mTitle.setText(R.string.exmobi_bluetoothtitle);
        // mTitle is pointed at the right-hand title view, so connection state messages replace
        // that text instead of the left-hand title.
        mTitle = (TextView) findViewById(R.id.exmobi_title_right_text);
        
		// Get local Bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// If the adapter is null, then Bluetooth is not supported
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, R.string.exmobi_no_support_bluetooth, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
        
        // Launch the device list to pick a printer
      	Intent serverIntent =null;
      	serverIntent = new Intent(this, DeviceListActivity.class);
      	// The device picker is launched before the content is built, so a returned address is
      	// handled in onActivityResult with REQUESTCODE_PRINT_CONNECT_DEVICE.
      	this.startActivityForResult(serverIntent, RequestCode.REQUESTCODE_PRINT_CONNECT_DEVICE);
      
        // Initialize the array adapter for the conversation thread
      	if (mConversationArrayAdapter == null) {
      		mConversationArrayAdapter = new ArrayAdapter<String>(this, R.layout.exmobi_message);
          }
        
      	// Content is taken once, from the active page of the active window, when the activity is
      	// created; later page changes are not reflected.
      	HtmlPage hp = getHtmlPage();
  	 if(hp != null){
  		 BlockView bv = (BlockView) hp.getRootView();
 		 if(bv!=null){
 			pContent = BluetoothContentUtil.getPrintContent(bv.childViews_,mConversationArrayAdapter);
 		 }
 		 pTitle = hp.title_;
  	 }else{
  		 pContent = "";
  		 pTitle = "";
  	 }
    }
    
    private HtmlPage getHtmlPage(){
   	 WinManagerModule wm = (WinManagerModule)EventManager.getInstance().getModule(Module.MODULE_WINMANAGER);
		Window window = wm.getActiveWindow();
		if(window !=null){
			return window.getActivePage();
		}
		return null;
   }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "+ ON START +");

        // If BT is not on, request that it be enabled.
        // setupChat() will then be called during onActivityResult
        if (!mBluetoothAdapter.isEnabled()) {
        	Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        	startActivityForResult(enableIntent, RequestCode.REQUESTCODE_PRINT_ENABLE_BT);
        // Otherwise, setup the chat session
        } else {
            if (mChatService == null) setupChat();
        }
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        Log.e(TAG, "+ ON RESUME +");

        // Performing this check in onResume() covers the case in which BT was
        // not enabled during onStart(), so we were paused to enable it...
        // onResume() will be called when ACTION_REQUEST_ENABLE activity returns.
        if (mChatService != null) {
            // Only if the state is STATE_NONE, do we know that we haven't started already
            if (mChatService.getState() == BluetoothPrintService.STATE_NONE) {
              // Start the Bluetooth chat services
              mChatService.start();
            }
        }
    }
    
    /**
     * Binds the list to the adapter already filled by getPrintContent, so printed values show on
     * screen, and creates the print service used by every write.
     */
    private void setupChat() {
		// Initialize the array adapter for the conversation thread
      	if (mConversationArrayAdapter == null) {
      		mConversationArrayAdapter = new ArrayAdapter<String>(this, R.layout.exmobi_message);
          }

		mConversationView = (ListView) findViewById(R.id.exmobi_contentprint);
		mConversationView.setAdapter(mConversationArrayAdapter);

		mSendButton = (Button) findViewById(R.id.exmobi_buttonprint);
		mSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Printing needs a live connection; otherwise only a toast is shown.
				if (mChatService.getState() != BluetoothPrintService.STATE_CONNECTED) {
	                Toast.makeText(BluetoothPrint.this, R.string.exmobi_linkSend, Toast.LENGTH_SHORT).show();
	            }else{
	            	bluutoothPrint();		// 蓝牙打印
	            }
			}
		});
		
		// Initialize the print service to perform bluetooth connections
		mChatService = new BluetoothPrintService(this, mHandler);

	}
    
    /**
     * Sends init, reset and format commands, then the content one character at a time, with the
     * "/n" marker from getPrintContent replaced by a line-feed command.
     */
    private void bluutoothPrint(){
    	int count = pContent.length();
    	// One slot per character of pContent; an empty title and empty content send nothing at
    	// all.
    	String[] realValue = new String[count];
    	
		if (count > 0 || (pTitle!=null && pTitle.length()>0)) {
			byte[] send = PrintUtil.initPrinter();
			mChatService.write(send);
			try {
				// Gives the printer time after initialisation before the reset command follows.
				Thread.sleep(400);
			} catch (InterruptedException e) {
				Log.e(e.getMessage());
			}
			send = PrintUtil.resetPrinter();
			mChatService.write(send);
			
			if(pTitle!=null && pTitle.length()>0){
				send = PrintUtil.setPrinter(4);
				mChatService.write(send);
			}else{
				send = PrintUtil.setPrinter(4);
				mChatService.write(send);
			}
			for (int i = 0; i < count; i++) {
				
				realValue[i] = String.valueOf(pContent.charAt(i));
				// "/n"代表换行
				if(realValue[i].equals("/") && (i+1)<count){
					realValue[i+1] = String.valueOf(pContent.charAt(i+1));
					if(realValue[i+1].equals("n")){
						send = PrintUtil.setPrinter(3);
		        		mChatService.write(send);
		        		realValue[i] = PrintUtil.RepString(realValue[i],"/","");
		        		// Skips the 'n' so it is not printed.
		        		i++;
		        		realValue[i] = PrintUtil.RepString(realValue[i],"n","");
				         continue;
					}
				}
				
				printContent(realValue[i]);
			}
			// Two trailing line feeds after the content.
			send = PrintUtil.setPrinter(3);
			mChatService.write(send);
			send =PrintUtil.setPrinter(3);
			mChatService.write(send);
		}
    
    }

    @Override
    public synchronized void onPause() {
        super.onPause();
        Log.e(TAG, "- ON PAUSE -");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "- ON STOP -");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "- ON DESTROY -");

        // Stop the Bluetooth print services
        if (mChatService != null) mChatService.stop();
        
        finish();
    }
    
    /**
     * Each string is encoded as GB2312, so characters that GB2312 cannot hold are not printed as
     * given; the return value is always true.
     */
    public boolean printContent(String fontString){
    	try{
    		byte[] send = fontString.getBytes("GB2312");
    		mChatService.write(send);
    	}catch (UnsupportedEncodingException e) {
			Log.e(e.getMessage());
		}
    	return true;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + resultCode);
        switch (requestCode) {
        case RequestCode.REQUESTCODE_PRINT_CONNECT_DEVICE:
            // When DeviceListActivity returns with a device to connect
            if (resultCode == Activity.RESULT_OK) {
                // Get the device MAC address
                String address = data.getExtras()
                                     .getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);			
                Log.i("", "device MAC------------------------->"+address);
                // Get the BluetoothDevice object
                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
                // The standard Serial Port Profile UUID used for the RFCOMM link.
                UUID uuid =  UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
                
				try {
					// The returned socket is discarded; the connection itself is made by
					// mChatService.connect.
					device.createRfcommSocketToServiceRecord(uuid);
				} catch (IOException e) {
					Log.e(e.getMessage());
				}

               
                // Attempt to connect to the device
                mChatService.connect(device);
              
            }
            break;
        case RequestCode.REQUESTCODE_PRINT_ENABLE_BT:
            // When the request to enable Bluetooth returns
            if (resultCode == Activity.RESULT_OK) {
                // Bluetooth is now enabled, so set up a chat session
                setupChat();
            } else {
                // User did not enable Bluetooth or an error occured
                Log.d(TAG, "BT not enabled");
                Toast.makeText(this, R.string.exmobi_bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
	
	/**
	 * Runs on the main thread and receives state, device name and toast messages from
	 * BluetoothPrintService, keyed by the MESSAGE_ constants.
	 */
	private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	Log.i("", "msg.what----------------------------->"+msg.what);
            switch (msg.what) {
            case MESSAGE_STATE_CHANGE:	//蓝牙状态变化时
                Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
                switch (msg.arg1) {
                case BluetoothPrintService.STATE_CONNECTED:
                    mTitle.setText(R.string.exmobi_title_connected_to);
                    // mConnectedDeviceName is set by MESSAGE_DEVICE_NAME; until that message
                    // arrives, it is appended here as null.
                    mTitle.append(mConnectedDeviceName);
                    break;
                case BluetoothPrintService.STATE_CONNECTING:
                    mTitle.setText(R.string.exmobi_title_connecting);
                    break;
                case BluetoothPrintService.STATE_LISTEN:
                case BluetoothPrintService.STATE_NONE:
                	mTitle.setText(R.string.exmobi_title_not_connected);
                	BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                	if(bluetoothAdapter == null){
                		Toast.makeText(BluetoothPrint.this, R.string.exmobi_noFound_or_noExist ,Toast.LENGTH_SHORT).show();
                	}
                	// Losing the connection while Bluetooth is off asks again to enable it, and
                	// the result comes back through onActivityResult.
                	if (!bluetoothAdapter.isEnabled()) {
                		Intent enableBtIntent = new Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE);
                		startActivityForResult(enableBtIntent, RequestCode.REQUESTCODE_PRINT_ENABLE_BT);
                	}
                    break;
                }
                break;
            case MESSAGE_DEVICE_NAME:
                // save the connected device's name
                mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                Toast.makeText(getApplicationContext(), "Connected to "
                               + mConnectedDeviceName, Toast.LENGTH_SHORT).show();
                break;
            case MESSAGE_TOAST:
                Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST),
                               Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };

}
