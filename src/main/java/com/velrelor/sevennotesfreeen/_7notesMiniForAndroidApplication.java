/*
 * Titanium application entry point. onCreate installs the app info and the stylesheet. bootModules
 * fills the inherited modules list with built-in modules and registers metadata for two extra
 * modules. requireModule builds those two extra modules on demand and appends them to the same
 * list. The two id strings given to KrollModuleInfo are the ones requireModule compares against,
 * so renaming one means changing both places.
 */
package com.velrelor.sevennotesfreeen;

import com.velrelor.sevennotesmini.MmjmineditormoduleModule;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.KrollModuleInfo;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiContext;

import ti.inappbilling.InappbillingModule;
import ti.modules.titanium.analytics.AnalyticsModule;
import ti.modules.titanium.android.AndroidModule;
import ti.modules.titanium.api.APIModule;
import ti.modules.titanium.app.AppModule;
import ti.modules.titanium.contacts.ContactsModule;
import ti.modules.titanium.facebook.FacebookModule;
import ti.modules.titanium.filesystem.FilesystemModule;
import ti.modules.titanium.gesture.GestureModule;
import ti.modules.titanium.json.JSONModule;
import ti.modules.titanium.locale.LocaleModule;
import ti.modules.titanium.media.MediaModule;
import ti.modules.titanium.network.NetworkModule;
import ti.modules.titanium.platform.PlatformModule;
import ti.modules.titanium.ui.UIModule;
import ti.modules.titanium.utils.UtilsModule;
import ti.modules.titanium.xml.XMLModule;

public final class _7notesMiniForAndroidApplication extends TiApplication {
	public void onCreate() {
		super.onCreate();

		// appInfo must be assigned before postAppInfo publishes it. Constructing it also writes
		// the system properties.
		appInfo = new _7notesMiniForAndroidAppInfo(this);
		postAppInfo();
		stylesheet = new ApplicationStylesheet();

		// Runs last, once both appInfo and stylesheet are in place.
		postOnCreate();
	}

	/**
	 * Adds sixteen built-in module instances to the list up front. For the editor and in-app
	 * billing modules it registers only metadata here, and their instances come later from
	 * requireModule.
	 */
	protected void bootModules(TiContext tiContext) {
		modules.add(new LocaleModule(tiContext));
		modules.add(new AppModule(tiContext));
		modules.add(new AnalyticsModule(tiContext));
		modules.add(new APIModule(tiContext));
		modules.add(new XMLModule(tiContext));
		modules.add(new NetworkModule(tiContext));
		modules.add(new ContactsModule(tiContext));
		modules.add(new MediaModule(tiContext));
		modules.add(new PlatformModule(tiContext));
		modules.add(new JSONModule(tiContext));
		modules.add(new AndroidModule(tiContext));
		modules.add(new UtilsModule(tiContext));
		modules.add(new FacebookModule(tiContext));
		modules.add(new UIModule(tiContext));
		modules.add(new FilesystemModule(tiContext));
		modules.add(new GestureModule(tiContext));

		KrollModuleInfo minedit = new KrollModuleInfo("mmjminieditormodule", "com.velrelor.sevennotesmini", "a79a529e-1f89-4ee8-aad5-4f3d844cf1b9", "0.1", "My module", "Your Name", "Specify your license", "Copyright (c) 2010 by Your Company");
        KrollModule.addModuleInfo(minedit);
		
        KrollModuleInfo inapp = new KrollModuleInfo("inappbilling", "ti.inappbilling", "3bdb4cb3-765b-41cc-8268-d8deb35ece07","1.0","In-App Billing Module","Logical Labs","Appcelerator Commercial License","Copyright (c) 2010-2011 by Appcelerator,  Inc.");
        KrollModule.addModuleInfo(inapp);

	
	}

	/**
	 * Asks the superclass first, so a non-null superclass result always wins. Only on null does it
	 * fall back to the two ids below. Any other unmatched id still returns null.
	 */
	public KrollModule requireModule(TiContext tiContext, KrollModuleInfo moduleInfo) {
		KrollModule moduleInstance = super.requireModule(tiContext, moduleInfo);

		if (moduleInstance == null) {
			String id = moduleInfo.getId();

			
            // Exact string comparison. The two ids differ, so at most one of the two branches can
            // match.
            if ("com.velrelor.sevennotesmini".equals(id)) {
            	moduleInstance = new MmjmineditormoduleModule(tiContext);
            }
            

            if ("ti.inappbilling".equals(id)) {
            	moduleInstance = new InappbillingModule(tiContext);
            }            
            
            
            
            // Only a module built here is added. A module returned by the superclass is never
            // added to the list by this method.
            if (moduleInstance != null) {
				modules.add(moduleInstance);
			}
		}

		return moduleInstance;
	}


}
