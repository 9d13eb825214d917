// Stand-in for the publisher SDK's ExtensionBean: the payload of onExtension, which this game ignores.
package com.tanwan.gamesdk.net.model;

public class ExtensionBean {
}
