package unnamed;

public final class ImpactBListener extends ImpactContactListener {

	public ImpactBListener(Sound sound, PartKind t1, PartKind t2) {
		super(sound, t1, t2);
	}

	@Override
	protected final Vector22 getVelocity(DraggableBody part) {
		return part.getProxyBody().getLinearVelocity();
	}

}
