/*
 * The web page's end of the bridge to the client page that holds it. The client page's script
 * hands the web page a value through view.bridgeNotify(x), which runs Bridge.bridgeNotify(x)
 * here; the web page takes it by setting Bridge.onnotify to a function.
 */
window.Bridge = window.Bridge || {
	onnotify: null,
	bridgeNotify: function(x) {
		if (typeof Bridge.onnotify == 'function') {
			Bridge.onnotify(x);
		}
	}
};
