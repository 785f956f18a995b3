// Helpers the scripts share: binding, prototype inheritance and exception logging.
var MMJCmUtils = {
	// Returns a function that calls func with obj as this.
	proxy: function(func, obj) {
		return function() {
			return func.apply(obj, arguments);
		};
	},

	// Copies the members of parent that child does not have yet onto child (both prototypes).
	extend: function(child, parent) {
		for (var key in parent) {
			if (!child.hasOwnProperty(key)) {
				child[key] = parent[key];
			}
		}
		return child;
	},

	// Makes subClass's prototype inherit from superClass's prototype.
	extendClass: function(subClass, superClass) {
		var F = function() {};
		F.prototype = superClass.prototype;
		subClass.prototype = new F();
		subClass.prototype.constructor = subClass;
	},

	logException: function(ex) {
		MMJCmLog.error("exception: " + ex);
	}
};
