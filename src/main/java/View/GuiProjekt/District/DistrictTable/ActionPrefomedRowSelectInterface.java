package View.GuiProjekt.District.DistrictTable;

public interface ActionPrefomedRowSelectInterface {
	
	//Alles was hier passiert um eine Zeile wird geklickt
	
	///@param row Die Nummer der Reihe, die geklickt wurde
	///@param obj das Objekt, das von dieser Reihe abgespeichert wurde
	public void actionPreformedRowSelected(Object obj, int row);
	
}
