// Injected by WebSDKActivity when the pay page has loaded.
// window.ztosdk.init(initParam, version) gives the object on which the native side calls
// call(name, param); the call is handed to the page as a "ztosdk" event on window (detail: name,
// param, initParam, version). The page answers with window.ztosdk.post(method, data), which sends
// {"method": method, "data": data} as text to the native bridge nativeInvokeZtopay.
(function () {
    function parse(value) {
        try {
            return typeof value === 'string' ? JSON.parse(value) : value;
        } catch (e) {
            return value;
        }
    }
    window.ztosdk = {
        init: function (initParam, version) {
            return {
                call: function (name, param) {
                    window.dispatchEvent(new CustomEvent('ztosdk', {
                        detail: {name: name, param: parse(param), initParam: parse(initParam), version: version}
                    }));
                }
            };
        },
        post: function (method, data) {
            window.nativeInvokeZtopay.postMessage(JSON.stringify({method: method, data: data}));
        }
    };
})();
