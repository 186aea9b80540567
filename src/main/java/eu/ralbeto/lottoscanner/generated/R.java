package eu.ralbeto.lottoscanner.generated;

public final class R {
	private R() {
	}
}
