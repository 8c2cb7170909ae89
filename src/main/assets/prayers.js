// Shared by every page. WriteData, ReadData, LoadPage and Vibrate are the bridges MainActivity adds.

// Shows the stored count where the page has a place for it.
function showCount() {
	var count = document.getElementById("count");
	if (count) {
		count.innerHTML = Number(ReadData.readStorage("count")); // "" counts as 0
	}
}

// Counts one prayer, vibrating when the menu has turned vibration on.
function countPrayer() {
	WriteData.writeToStorage("count", String(Number(ReadData.readStorage("count")) + 1));
	showCount();
	if (ReadData.readStorage("vibrateStatus") == "true") {
		Vibrate.once(40);
	}
}

// Called from the menu.
function resetCounter() {
	WriteData.writeToStorage("count", "0");
	showCount();
}

function loadRope() {
	LoadPage.pageURL("index.html");
}

function loadPrayer() {
	LoadPage.pageURL("prayer.html");
}

function loadOtherPrayers() {
	LoadPage.pageURL("otherPrayers.html");
}
