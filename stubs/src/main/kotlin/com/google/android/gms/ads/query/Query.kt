// Stand-in for AdMob's query API (see com.google.android.gms.ads): the signals an ad request can
// carry for a mediating SDK.
package com.google.android.gms.ads.query

class QueryInfo(val query: String)

class AdInfo(val queryInfo: QueryInfo, val adString: String)
