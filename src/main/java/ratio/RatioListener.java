package ratio;

/** Receiver of the crop-ratio pager's page changes (the adjustment state's ratio handling). */
public interface RatioListener {
}
