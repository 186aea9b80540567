package eu.ralbeto.lottokitng.generated;

public final class R {
	private R() {
	}
}
