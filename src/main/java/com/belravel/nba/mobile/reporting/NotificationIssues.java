/*
 * Holds the issue names, and each issue's subissue names, in static fields shared by the reporting
 * screens. The lists are filled either from the bundled raw issues resource on a new thread, with
 * an optional listener told of success or failure, or right away from a config Issues node. Each
 * load puts fresh collections in place of the previous ones.
 */
package com.belravel.nba.mobile.reporting;

import android.content.Context;
import android.content.res.Resources;

import com.brooklynnets.android.R;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NotificationIssues {
	
	public static ArrayList<String> issues;
	public static Map<String, ArrayList<String>> subissues;
	
	private static final String NODE_ISSUE = "Issue";
	private static final String NODE_SUBISSUE = "SubIssue";
	private static final String ATTR_NAME = "Name";
	
	public static void loadIssues(final Context context) {
		loadIssues(context, null);
	}
	
	/**
	 * Returns at once; the listener's callbacks run on the worker thread, not on the UI thread.
	 */
	public static void loadIssues(final Context context, final NotificationIssueListener listener) {
		new Thread() {
			public void run() {
				loadIssuesSync(context,listener);
			}
		}.start();
	}
	
	public static void loadIssues( Node node ) {
		
		issues = new ArrayList<String>();
		subissues = new HashMap<String, ArrayList<String>>();
		
		for (Node iss : node.getChildrenWithName(NODE_ISSUE)) {
			String issue = iss.getAttributeWithName(ATTR_NAME);
			issues.add(issue);
			ArrayList<String> subs = new ArrayList<String>();
			for (Node sub : iss.getChildrenWithName(NODE_ISSUE)) {
				subs.add(sub.getAttributeWithName(ATTR_NAME));
			}
			subissues.put(issue, subs);
		}
	}
	
	private static void loadIssuesSync(Context context, NotificationIssueListener listener) {
		try {
			Node nodes = NodeFactory.nodeFromRawXmlResource(context, R.raw.issues);
			issues = new ArrayList<String>();
			subissues = new HashMap<String, ArrayList<String>>();
			
			for (Node iss : nodes.getChildrenWithName(NODE_ISSUE)) {
				String issue = iss.getAttributeWithName(ATTR_NAME);
				issues.add(issue);
				ArrayList<String> subs = new ArrayList<String>();
				for (Node sub : iss.getChildrenWithName(NODE_SUBISSUE)) {
					subs.add(sub.getAttributeWithName(ATTR_NAME));
				}
				// A repeated issue name is added to issues twice, while its map entry keeps only
				// the later subissue list.
				subissues.put(issue, subs);
			}
			
			if (null != listener) {
				listener.onIssuesLoaded();
			}
		}
		catch (Resources.NotFoundException nfe) {
			// Only a missing resource is caught. The listener then gets the exception, and the
			// static fields keep their previous values, because the parse fails before they are
			// replaced.
			DLog.e("Unable to find xml file", nfe);
			if (null != listener) {
				listener.onIssueLoadError(nfe);
			}
		}
		
	}
	

	/**
	 * Callbacks for the background resource load, invoked on the loading thread.
	 */
	public interface NotificationIssueListener {
		
		void onIssuesLoaded();
		void onIssueLoadError(Exception e);
	}

}
