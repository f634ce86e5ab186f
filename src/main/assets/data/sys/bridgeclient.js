/*
 * The web page's calls into the client page: Bridge.callRetStr(fn, s1, ..., s7) runs the client
 * page's function fn(view, callid, s1, ..., s7) and returns the text that function answers with
 * view.bridgeReturnStr(callid, value), or null when it gives none in time. Each call gets its own
 * callid; arguments left out reach fn as null.
 */
Bridge.callid = Bridge.callid || 0;
Bridge.callRetStr = function(fn) {
	var s = [];
	for (var i = 1; i < 8; i++) {
		s.push(arguments[i] == null ? null : String(arguments[i]));
	}
	return NativeBridge.callRetStr(fn, ++Bridge.callid, s[0], s[1], s[2], s[3], s[4], s[5], s[6]);
};
