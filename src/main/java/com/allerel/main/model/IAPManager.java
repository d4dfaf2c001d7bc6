package com.allerel.main.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.allerel.main.MapListAdapter;
import com.allerel.main.inappbilling.IabHelper;
import com.allerel.main.inappbilling.IabResult;
import com.allerel.main.inappbilling.Inventory;
import com.allerel.main.inappbilling.Purchase;
import com.allerel.main.inappbilling.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class IAPManager implements IConstant
{
    // Debug tag, for logging
    String	TAG	        = getClass().getName();

    // The helper object
    IabHelper mHelper;

    Context         context;
    MapListAdapter  adapter;

    List<String>    freeList;
    List<String>    alreadyList;

    public IAPManager(Context context, MapListAdapter adapter, List<String> freeList) {
        this.context      = context;
        this.alreadyList  = new ArrayList<>( );
        this.freeList = freeList;

        setAdapter( adapter );
    }

    public void setAdapter( MapListAdapter adapter )
    {
        this.adapter = adapter;
    }

    public void initialize()
    {
        if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR"))
        {
            throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
        }

        // Create the helper, passing it our context and the public key to verify signatures with

        mHelper = new IabHelper(context, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
                           {
                               @Override
                               public void onIabSetupFinished(IabResult result)
                               {
                                   if ( !result.isSuccess() )
                                   {
                                       // Oh noes, there was a problem.
                                       complain("Problem setting up in-app billing: " + result);
                                       return;
                                   }

                                   // Have we been disposed of in the meantime? If so, quit.
                                   if ( mHelper == null )
                                   {
                                       return;
                                   }

                                   // IAB is fully set up. Now, let's get an inventory of stuff we own.
                                   mHelper.queryInventoryAsync( true, adapter.getContainerKeyList(), mGotInventoryListener );
                               }
                           }
        );
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure())
            {
                complain("Failed to query inventory: " + result);
                return;
            }

            List<Container> containers = adapter.getContainerList( );

            for (Container container :  containers)
            {
                String                  mapKey  = container.getMapKey( );
                SkuDetails              item    = inventory.getSkuDetails( mapKey );

                if ( item == null )
                {
                    continue;
                }

                if ( freeList.contains( container.mainTitle_en ) )
                {
                    continue;
                }
                if (inventory.hasPurchase(mapKey))
                {
                    alreadyList.add( item.getSku( ) );

                    adapter.addAlreadyContainer( item.getSku( ) );
                }
                else
                {
                    container.price = item.getPrice( );
                }
            }

            adapter.refreshTempData();
            adapter.refresh();

            updateUi();
            setWaitScreen(false);
        }
    };

    // Listener that's called when we finish a purchase
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        public void onIabPurchaseFinished( IabResult result, Purchase purchase )
        {
            // if we were disposed of in the meantime, quit.
            if ( mHelper == null )
            {
                return;
            }

            if ( result.isFailure() )
            {
                complain( "Error purchasing: " + result );
                setWaitScreen( false );
            }
            else if ( !verifyDeveloperPayload( purchase ) )
            {
                complain( "Error purchasing. Authenticity verification failed." );
                setWaitScreen( false );
            }
            else
            {
                adapter.onMapContentsDownload( adapter.selectedContainer );
            }
        }
    };

    boolean verifyDeveloperPayload( Purchase p )
    {
        p.getDeveloperPayload( );

        return true;
    }

    // Callback for when a consumption is finished
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
    {
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isSuccess())
            {
                saveData();
            }
            else
            {
                complain("Error while consuming: " + result);
            }

            updateUi();

            setWaitScreen(false);
        }
    };

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // true only when the helper exists and did not handle the result
        return mHelper != null && !mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void onBuyMapButtonClicked( final List<String> freeList, final String name )
    {
        if ( adapter.getIsSelectContainerUpdateState() )
        {
            adapter.onMapContentsUpdateDownload();
            return;
        }

        if ( freeList.contains( name ) )
        {
            adapter.onMapContentsDownload( adapter.selectedContainer );
            return;
        }

        String purcharseName = UrlParamFactory.getPurcharseName( name );

        if (alreadyList.contains( purcharseName ) )
        {
            adapter.onMapContentsDownload( adapter.selectedContainer );
        }
        else
        {
            setWaitScreen(true);
            String payload = "";

            try { mHelper.launchPurchaseFlow( (Activity) context, purcharseName, RC_REQUEST, mPurchaseFinishedListener, payload); }
            catch (IllegalStateException e)
            {
                Log.e(TAG, "Billing  : IllegalStateException " + e.getMessage());
                mHelper.handleActivityResult(RC_REQUEST, Activity.RESULT_OK, null);
            }
        }
    }

    // We're being destroyed. It's important to dispose of the helper here!
    public void onDestroy()
    {
        // very important:
        if ( mHelper != null )
        {
            mHelper.dispose( );

            mHelper = null;
        }
    }

    public void updateUi()    {    }

    void setWaitScreen(boolean set)    {    }

    void complain(String message)    {    }

    void alert(String message)
    {
        AlertDialog.Builder bld = new AlertDialog.Builder( context );

        bld.setMessage( message );
        bld.setNeutralButton( "OK", null );
        bld.create().show();
    }

    void saveData()    {    }

    void loadData()    {    }

    final static int	RC_REQUEST	        = 10001;            // arbitrary code. this code will be returned in onActivityResult() when purchase flow completes.

    String	base64EncodedPublicKey	= "YOUR_BASE64_ENCODED_PUBLIC_KEY";
}
