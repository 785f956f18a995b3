// Stand-in for the third-party in-app billing module (ti.inappbilling): no store is reached; every
// request answers that nothing is paid for. Only a test's own call to setPurchasedForTest changes
// that.
package ti.inappbilling;

import java.util.HashSet;
import java.util.Set;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollInvocation;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;

public class InappbillingModule extends KrollModule {
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;
	private static final int PURCHASED = 0;
	private static final Set<String> purchased = new HashSet<String>();

	public InappbillingModule(TiContext context) {
		super(context);
	}

	/** For tests only: marks productId as bought (or not). */
	public static void setPurchasedForTest(String productId, boolean bought) {
		synchronized (purchased) {
			if (bought) {
				purchased.add(productId);
			} else {
				purchased.remove(productId);
			}
		}
	}

	private static boolean isPurchased(String productId) {
		synchronized (purchased) {
			return productId != null && purchased.contains(productId);
		}
	}

	private void respond(String requestType, int code) {
		KrollDict e = new KrollDict();
		e.put("requestType", requestType);
		e.put("responseCode", code);
		fireEvent("response", e);
	}

	private void purchaseStateChanged(String productId) {
		KrollDict e = new KrollDict();
		e.put("productId", productId);
		e.put("purchaseState", PURCHASED);
		fireEvent("purchasestatechanged", e);
	}

	/**
	 * This stub drops the key, while the real module keeps it to check the signature on purchase
	 * data the store returns.
	 */
	public void setPublicKey(String publicKey) {
	}

	public void startBillingService(KrollInvocation invocation) {
		fireEvent("onBind", new KrollDict());
	}

	/**
	 * This stub always answers billing unavailable, while the real module asks the store whether
	 * billing is supported.
	 */
	public void checkBillingSupported(KrollInvocation invocation) {
		respond("checkBillingSupported", RESULT_BILLING_UNAVAILABLE);
	}

	public void requestPurchase(KrollInvocation invocation, KrollDict args) {
		String productId = args == null ? null : args.getString("productId");
		boolean bought = isPurchased(productId);
		respond("requestPurchase", bought ? RESULT_OK : RESULT_USER_CANCELED);
		if (bought) {
			purchaseStateChanged(productId);
		}
	}

	public void restoreTransactions(KrollInvocation invocation) {
		Set<String> bought;
		synchronized (purchased) {
			bought = new HashSet<String>(purchased);
		}
		respond("restoreTransactions", RESULT_OK);
		for (String productId : bought) {
			purchaseStateChanged(productId);
		}
	}

	public void getPurchaseInformation(KrollInvocation invocation, KrollDict args) {
		respond("getPurchaseInformation", RESULT_OK);
	}

	public void confirmNotifications(KrollInvocation invocation, KrollDict args) {
		respond("confirmNotifications", RESULT_OK);
	}
}
