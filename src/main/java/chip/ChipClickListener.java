package chip;

/** A colour bar cell was chosen: 0..23 a palette colour, 24 the custom-colour chip. */
public interface ChipClickListener {
    void onChipClick(int index);
}
